/*
 * Checks that each launcher button on MainActivity starts the screen it should. The profile button
 * depends on a logged-in user: logged out it starts nothing and shows the login toast, and after a
 * sign-up the same button opens ProfileActivity.
 */
package com.welriren.imagenscommensagensdedeus;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.welriren.imagenscommensagensdedeus.views.profile.ProfileActivity;
import com.welriren.imagenscommensagensdedeus.views.settings.SettingsActivity;
import com.welriren.imagenscommensagensdedeus.views.tutorials.discovery.DiscoveryTutorial;
import com.welriren.imagenscommensagensdedeus.views.tutorials.welcome.WelcomeTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps the launcher's button at that index and tells which activity it started. */
    private static String tap(Activity activity, int button) {
        // The first child of the content frame is the launcher's root layout. Its child 0 is not a
        // counted button, so button n is child n + 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) content.getChildAt(button + 1)).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what it
        // started itself, or null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void launcherLeadsToEachScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(SettingsActivity.class.getName(), tap(main, 0));
        // Without a current user the profile button starts nothing, and the next line checks the
        // toast instead.
        assertNull(tap(main, 1));
        assertEquals(main.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
        assertEquals(WelcomeTutorialActivity.class.getName(), tap(main, 2));
        assertEquals(DiscoveryTutorial.class.getName(), tap(main, 3));

        // The sign-up logs the user in, so the same launcher instance now opens the profile.
        Backend.signUp("Ana");
        assertEquals(ProfileActivity.class.getName(), tap(main, 1));
    }
}
