/*
 * Robolectric tests for two tutorial screens. The welcome tutorial is driven through its skip,
 * next and exit buttons and through its pager, checking the title text and pagination dots on each
 * slide. The discovery tutorial is reached the way the app reaches it: DiscoveryTutorial.start
 * queues an intent on MainActivity, and startDiscovery builds the tutorial from that intent.
 * Skipping it or pressing Done must record it in TutorialPreferences. Discovery buttons are found
 * by their label with a depth-first search of the window's views, since the tests do not use their
 * ids.
 */
package com.welriren.imagenscommensagensdedeus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.imagenscommensagensdedeus.base.TutorialPreferences;
import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.welriren.imagenscommensagensdedeus.views.tutorials.discovery.DiscoveryTutorial;
import com.welriren.imagenscommensagensdedeus.views.tutorials.welcome.WelcomeTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    @Test
    public void welcomeTutorialPagesThroughItsSlidesAndExits() {
        // setup() takes the activity through create, start and resume, so the pager, buttons and
        // dots all exist before the first assert.
        Activity activity = Robolectric.buildActivity(WelcomeTutorialActivity.class).setup().get();
        View skip = activity.findViewById(R.id.content_tutorial_skip_button);
        View next = activity.findViewById(R.id.content_tutorial_next_button);
        View exit = activity.findViewById(R.id.content_tutorial_exit_button);
        assertSlide(activity, 0);

        next.performClick();
        assertSlide(activity, 1);

        next.performClick();
        // On the third and last slide only exit is offered: skip turns INVISIBLE and keeps its
        // space, while next is GONE and leaves the layout.
        assertSlide(activity, 2);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, exit.getVisibility());

        ((ViewPager) activity.findViewById(R.id.content_tutorial_view_pager)).setCurrentItem(1);
        assertSlide(activity, 1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, exit.getVisibility());

        // Next returns to slide three, where exit shows again, so clicking exit must finish the
        // activity.
        next.performClick();
        exit.performClick();
        assertTrue(activity.isFinishing());

        // A second, fresh instance checks that skip finishes the tutorial straight from the first
        // slide.
        Activity skipped = Robolectric.buildActivity(WelcomeTutorialActivity.class).setup().get();
        skipped.findViewById(R.id.content_tutorial_skip_button).performClick();
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void skippingDiscoveryTutorialRecordsItShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity tutorial = startDiscovery(main);
        assertEquals(main.getString(R.string.meet_new_people), slideTitle(tutorial));

        // Discovery buttons are looked up by their visible label.
        button(tutorial, "Skip").performClick();
        assertTrue(TutorialPreferences.isDiscoveryTutorialShown());
        assertTrue(tutorial.isFinishing());
        // startDiscovery already took the first queued intent, so null here means this second
        // start launched nothing once the tutorial was recorded as shown.
        DiscoveryTutorial.start(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void finishingDiscoveryTutorialRecordsItShown() {
        Activity tutorial = startDiscovery(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Two Next clicks move from the first slide to the third, whose title is follow_this_user.
        button(tutorial, "Next").performClick();
        button(tutorial, "Next").performClick();
        assertEquals(tutorial.getString(R.string.follow_this_user), slideTitle(tutorial));

        button(tutorial, "Done").performClick();
        assertTrue(TutorialPreferences.isDiscoveryTutorialShown());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void discoverySlidesKeepTheirContentWhenTheScreenIsRecreated() {
        ActivityController<DiscoveryTutorial> controller = Robolectric.buildActivity(DiscoveryTutorial.class).setup();
        controller.recreate();
        // The slide restored by the system and the one the new screen made
        List<android.app.Fragment> slides = controller.get().getFragmentManager().getFragments();
        assertEquals(2, slides.size());
        // Every slide, the restored one as well as the new one, must come back with the first
        // slide's title, so a slide that lost its content on recreation fails here.
        for (android.app.Fragment slide : slides) {
            TextView title = slide.getView().findViewById(R.id.title_text_view);
            assertEquals(controller.get().getString(R.string.meet_new_people), title.getText().toString());
        }
    }

    /**
     * Checks that the intent queued by DiscoveryTutorial.start names DiscoveryTutorial, then
     * builds the activity from that same intent so any extras it carries reach the tutorial.
     */
    private static Activity startDiscovery(MainActivity main) {
        DiscoveryTutorial.start(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoveryTutorial.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DiscoveryTutorial.class, intent).setup().get();
    }

    /** The slide titled position + 1 is shown, with only its dot selected. */
    private static void assertSlide(Activity activity, int position) {
        // Welcome titles are the numbers 1 to 3, so position 0 must show "1".
        TextView title = activity.findViewById(R.id.fragment_tutorial_welcome_title_text_view);
        assertEquals(String.valueOf(position + 1), title.getText().toString());
        ViewGroup dots = activity.findViewById(R.id.content_tutorial_dots_linear_layout);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // Each dot is identified by the resource id Robolectric records for the drawable it
            // was created from; only the dot at position may use the selected style.
            int drawable = shadowOf(dot.getDrawable()).getCreatedFromResId();
            assertEquals(i == position ? R.drawable.style_pagination_dot_selected : R.drawable.style_pagination_dot, drawable);
        }
    }

    private static String slideTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString();
    }

    private static Button button(Activity activity, String text) {
        // The search starts at the decor view, so a button anywhere in the window is found. The
        // assertion message carries the label when no button matches.
        Button found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, found);
        return found;
    }

    /**
     * Depth-first in child order: returns the first Button whose text equals text, or null when
     * nothing in the subtree matches. contentEquals compares against the button's CharSequence
     * directly.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
