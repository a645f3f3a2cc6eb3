/*
 * Tests SettingsActivity in two modes. Logged out, it shows three toggles stored locally through
 * UserSettings' static setters, and they survive the activity being destroyed and reopened. Logged
 * in, it loads the user's settings object and shows 12 or 13 rows depending on the user's
 * profileVisits flag, and pausing saves the toggles to the server. open waits until the progress
 * bar is hidden, which marks the load finished whether it succeeded or failed.
 */
package com.welriren.imagenscommensagensdedeus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.views.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loggedOutTogglesSurviveARestart() {
        // Set before opening so the screen must read the stored false rather than a default.
        UserSettings.setNewPosts(false);
        ActivityController<SettingsActivity> controller = open();
        assertEquals(3, rows(controller.get()).getChildCount());
        assertTrue(toggle(controller.get(), R.string.post_of_the_day).isChecked());
        assertTrue(toggle(controller.get(), R.string.news).isChecked());
        assertFalse(toggle(controller.get(), R.string.new_posts).isChecked());

        toggle(controller.get(), R.string.news).performClick();
        toggle(controller.get(), R.string.new_posts).performClick();
        // Destroying the activity and opening a new one shows the values outlive the instance.
        controller.pause().stop().destroy();

        SettingsActivity restarted = open().get();
        // Post of the day was untouched and stays on, news went from on to off, and new posts from
        // off to on.
        assertTrue(toggle(restarted, R.string.post_of_the_day).isChecked());
        assertFalse(toggle(restarted, R.string.news).isChecked());
        assertTrue(toggle(restarted, R.string.new_posts).isChecked());
    }

    @Test
    public void loggedInShowsServerSettingsAndSavesTogglesOnPause() throws ParseException {
        signUpWith(ParseObject.create(UserSettings.class), false);
        // With an unsaved settings object and profileVisits false, 12 rows are shown.
        assertEquals(12, rows(open().get()).getChildCount());

        UserSettings stored = ParseObject.create(UserSettings.class);
        stored.setProfileVisited(true);
        stored.setComments(true);
        stored.save();
        signUpWith(stored, true);
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        // profileVisits true adds one row, giving 13.
        assertEquals(13, rows(activity).getChildCount());
        assertTrue(toggle(activity, R.string.profile_visited).isChecked());
        assertTrue(toggle(activity, R.string.comments).isChecked());
        assertFalse(toggle(activity, R.string.likes).isChecked());
        // Fields never set read as off.
        assertFalse(toggle(activity, R.string.download_videos_automatically).isChecked());

        toggle(activity, R.string.comments).performClick();
        // Comments goes from on to off, and download videos from off to on.
        toggle(activity, R.string.download_videos_automatically).performClick();
        // Pausing triggers the save, and nothing is written before it.
        controller.pause();

        // The wait ends once isOfflineModeEnabled reads true on the server, which marks the paused
        // save as stored.
        Backend.await(() -> fetch(stored.getObjectId()).isOfflineModeEnabled());
        UserSettings saved = fetch(stored.getObjectId());
        assertFalse(saved.getComments());
        // The untouched profileVisited value survives the save.
        assertTrue(saved.getProfileVisited());
    }

    @Test
    public void failedFetchHidesSpinnerAndShowsNoRows() throws ParseException {
        // A pointer to an id with no server object makes the fetch fail. The spinner is still
        // hidden, and no rows are shown.
        signUpWith(ParseObject.createWithoutData(UserSettings.class, "missing0000"), true);
        assertEquals(0, rows(open().get()).getChildCount());
    }

    /**
     * Signs up a new user, who becomes the current user, pointing at these settings.
     */
    private static void signUpWith(UserSettings settings, boolean profileVisits) throws ParseException {
        AppUser user = Backend.signUp("Settings");
        user.put("settings", settings);
        user.put("profileVisits", profileVisits);
        user.save();
    }

    /** Opens the screen and waits until the spinner is hidden. */
    private static ActivityController<SettingsActivity> open() {
        // setup runs create, start and resume. The spinner is looked up once and polled until the
        // load ends.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        View spinner = controller.get().findViewById(R.id.content_settings_progress_bar);
        Backend.await(() -> spinner.getVisibility() != View.VISIBLE);
        return controller;
    }

    private static ViewGroup rows(SettingsActivity activity) {
        ViewGroup list = activity.findViewById(R.id.content_settings_container_recycler_view);
        // The rows are the children of the first child of the view with this id, not of that view
        // itself.
        return (ViewGroup) list.getChildAt(0);
    }

    /**
     * Matches a row by its title text. An AssertionError naming the missing title is thrown when
     * no row matches.
     */
    private static Switch toggle(SettingsActivity activity, int title) {
        ViewGroup rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(R.id.content_settings_title_text_view);
            if (activity.getString(title).contentEquals(text.getText())) {
                return row.findViewById(R.id.content_settings_item_switch);
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    private static UserSettings fetch(String id) {
        try {
            // A blocking get by id. Failures are rethrown unchecked so they can be used inside
            // await lambdas.
            return ParseQuery.getQuery(UserSettings.class).get(id);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
