/*
 * Runs the app once inside Robolectric instead of asserting anything. It optionally logs a user
 * in, then builds an intent for the activity named by a system property and adds string extras
 * parsed from another. It drives that activity through setup and pumps the main looper for three
 * seconds so background loads can land. Finally it prints the visible texts of the window depth
 * first and renders the decor view into a PNG file.
 */
package com.welriren.imagenscommensagensdedeus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the activity named by -Dapp.activity (default the
 * launcher, views.MainActivity) with the string extras of -Dapp.extras (key=value,key=value),
 * after logging in -Dapp.user (username:password) when given. Prints the texts on screen and
 * writes the window to target/screen.png. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The value must hold a colon; "ana:pw" logs in "ana" with password "pw".
        String user = System.getProperty("app.user", "");
        if (!user.isEmpty()) {
            ParseUser.logIn(user.split(":")[0], user.split(":")[1]);
        }

        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.welriren.imagenscommensagensdedeus."
                + System.getProperty("app.activity", "views.MainActivity"));
        // An empty property splits into one empty element with no "=", so no extra is added.
        // "a=b,c=d" adds two extras, and "k=x=y" stores only "x" under "k".
        for (String extra : System.getProperty("app.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.split("=")[0], extra.split("=")[1]);
            }
        }

        // The class is resolved from the intent's component, so the property string alone picks
        // which activity class Robolectric builds.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // await with an always-true condition skips its polling loop and just idles the looper
        // once, so this loop idles it back to back until three seconds pass.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Backend.await(() -> true);
        }

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's laid-out size after setup, and drawing into it
        // captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/screen.png");
    }

    /**
     * Invisible or gone views are skipped together with their whole subtree. Buttons count too,
     * since they are TextViews. Children are visited in index order, so output follows the view
     * tree top to bottom.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
