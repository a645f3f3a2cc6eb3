/*
 * Exercises ProfileActivity against the server. It covers counts, presence and photo binding,
 * Visit records, follow toggling and its stored rows, opening a conversation's chat, opening the
 * viewer, paged feed loading, and login prompts when logged out. Activities are built either from
 * the intent ProfileActivity.open sends or from a bare userId extra. The views helpers search the
 * tree for visible matches. Assertions on asynchronous results go through Backend.await or
 * started, which pump the main looper until the state appears.
 */
package com.welriren.imagenscommensagensdedeus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.welriren.imagenscommensagensdedeus.views.chat.ChatActivity;
import com.welriren.imagenscommensagensdedeus.views.profile.ProfileActivity;
import com.welriren.imagenscommensagensdedeus.views.viewer.ViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final int FOLLOW_TEXT = R.id.content_profile_follow_text_view;
    private static final int SEND = R.id.content_profile_send_message_relative_layout;

    /**
     * Calling the real launcher means the test builds the activity from exactly the intent
     * ProfileActivity.open produces. The launcher's type also matters, as the chat case shows.
     */
    private static ProfileActivity open(BaseActivity launcher, AppUser user) {
        ProfileActivity.open(launcher, user);
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private static ProfileActivity open(AppUser user) {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), user);
    }

    /**
     * Opens with only a userId extra, so the user must be fetched by id.
     */
    private static ProfileActivity openById(String userId) {
        return Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userId", userId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Searches depth first and collects only visible matches. Children of an invisible match are
     * still searched, because the recursion does not depend on the visibility check.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static List<View> photoCells(Activity activity) {
        return views(activity.findViewById(R.id.content_profile_photos_recycler_view), R.id.content_profile_photo_item_image_view);
    }

    private static List<View> postTexts(Activity activity) {
        return views(activity.findViewById(R.id.content_profile_feed_posts_recycler_view), R.id.content_feed_post_text_view);
    }

    private static int count(String className, AppUser from, AppUser to) {
        try {
            // Counts the rows of the given class whose from and to pointers match. A query error
            // is rethrown so await fails at once.
            return ParseQuery.getQuery(className).whereEqualTo("from", from).whereEqualTo("to", to).count();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The start can follow an asynchronous call, so it peeks without consuming until an intent is
     * there. getNextStartedActivity then removes it, so a second call sees the next start.
     */
    private static String started(Activity activity, Class<?> target, String extra) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(extra);
    }

    @Test
    public void opensAndBindsAnotherUsersProfileBothWays() throws Exception {
        AppUser online = Backend.signUp("Online");
        // The stored counts are shown as stored: "4" photos is displayed while only three photo
        // rows exist and the grid has three cells.
        online.put("followersCount", 7);
        online.put("photosCount", 4);
        online.put("lastSeen", new Date());
        online.put("online", true);
        online.save();
        for (int i = 0; i < 3; i++) Backend.photo(online);
        AppUser away = Backend.signUp("Away");
        away.put("lastSeen", new Date(0));
        away.save();
        // Viewer signs up last and so is the current user who visits both profiles.
        AppUser viewer = Backend.signUp("Viewer");

        ProfileActivity profile = open(online);
        Backend.await(() -> photoCells(profile).size() == 3);
        assertEquals(online.getUsername(), profile.getTitle().toString());
        assertEquals("7 followers", text(profile, R.id.content_profile_followers_count_text_view));
        assertEquals("4", text(profile, R.id.content_profile_photos_count_text_view));
        assertEquals(View.VISIBLE, visibility(profile, R.id.content_profile_photos_container_card_view));
        // Because online is true, the status reads "Online" and the green circle is shown.
        assertEquals("Online", text(profile, R.id.content_profile_last_connection_status_text_view));
        assertEquals(View.VISIBLE, visibility(profile, R.id.content_profile_online_circle_relative_layout));
        assertEquals(View.GONE, visibility(profile, R.id.content_profile_native_ad_container_card_view));
        // Opening another user's profile records exactly one Visit from the current user to them,
        // saved asynchronously.
        Backend.await(() -> count("Visit", viewer, online) == 1);

        ProfileActivity byId = openById(away.getObjectId());
        // The title is set only after the fetch by id completes, hence the wait.
        Backend.await(() -> away.getUsername().equals(byId.getTitle().toString()));
        // lastSeen at the epoch with no online flag gives an "Active ..." status.
        assertTrue(text(byId, R.id.content_profile_last_connection_status_text_view).startsWith("Active "));
    }

    @Test
    public void followShowsTheStoredStateAndTogglesAndAMissingUserStaysUnbound() throws Exception {
        AppUser owner = Backend.signUp("Owner");
        AppUser viewer = Backend.signUp("Viewer");
        // A Follow row from viewer to owner already exists, so the screen must start on
        // "Unfollow".
        ParseObject stored = new ParseObject("Follow");
        stored.put("from", viewer);
        stored.put("to", owner);
        stored.save();

        // This activity is opened first so its failed fetch has long finished when its empty title
        // is checked at the end.
        ProfileActivity missing = openById("doesNotExist");
        ProfileActivity profile = openById(owner.getObjectId());
        Backend.await(() -> text(profile, FOLLOW_TEXT).equals("Unfollow"));

        View follow = profile.findViewById(R.id.content_profile_follow_relative_layout);
        follow.performClick();
        // The label flips at once on click, with no wait, while the server row is deleted or
        // created afterwards.
        assertEquals("Follow", text(profile, FOLLOW_TEXT));
        Backend.await(() -> count("Follow", viewer, owner) == 0);
        follow.performClick();
        assertEquals("Unfollow", text(profile, FOLLOW_TEXT));
        Backend.await(() -> count("Follow", viewer, owner) == 1);
        assertEquals("", missing.getTitle().toString());
    }

    @Test
    public void sendMessageOpensTheChatOfTheirConversation() throws Exception {
        AppUser owner = Backend.signUp("Owner");
        AppUser viewer = Backend.signUp("Viewer");
        ProfileActivity profile = open(owner);
        View send = profile.findViewById(SEND);

        send.performClick();
        // The first tap creates a Conversation with the current user as user1 and the profile
        // owner as user2, then opens its chat.
        String conversationId = started(profile, ChatActivity.class, "conversationId");
        assertEquals(1, ParseQuery.getQuery("Conversation").whereEqualTo("objectId", conversationId)
                .whereEqualTo("user1", viewer).whereEqualTo("user2", owner).count());
        send.performClick();
        // The second tap reuses the same conversation instead of creating another.
        assertEquals(conversationId, started(profile, ChatActivity.class, "conversationId"));

        // Opened from ChatActivity, the send-message control is INVISIBLE.
        Activity profileFromChat = open(Robolectric.buildActivity(ChatActivity.class).setup().get(), owner);
        assertEquals(View.INVISIBLE, visibility(profileFromChat, SEND));
    }

    @Test
    public void tappingAPhotoOrThePreviewOpensTheViewer() throws Exception {
        AppUser owner = Backend.signUp("Owner");
        Photo older = Backend.photo(owner);
        // Saved after older, so it must appear first in the grid, which lists photos newest first.
        Photo newest = Backend.photo(owner);
        owner.put("photosCount", 2);
        owner.put("profilePhoto", older);
        owner.save();
        Backend.signUp("Viewer");
        ProfileActivity profile = open(owner);
        View preview = profile.findViewById(R.id.profile_preview_image_view);
        // The preview's click listener is attached only after loading, so the wait covers both it
        // and the grid.
        Backend.await(() -> photoCells(profile).size() == 2 && preview.hasOnClickListeners());

        photoCells(profile).get(0).performClick();
        assertEquals(newest.getObjectId(), started(profile, ViewerActivity.class, "photoId"));
        preview.performClick();
        assertEquals(older.getObjectId(), started(profile, ViewerActivity.class, "photoId"));
    }

    @Test
    public void feedShowsPostsAndScrollingToTheEndLoadsThePageAtTheSkip() throws Exception {
        AppUser owner = Backend.signUp("Owner");
        // Creates 21 posts, with "oldest" saved first. The first page holds 20, so scrolling to
        // the end must fetch the 21st with a skip of 20.
        for (int i = 0; i <= 20; i++) {
            ParseObject post = ParseObject.create("FeedPost");
            post.put("user", owner);
            post.put("text", i == 0 ? "oldest" : "post " + i);
            post.save();
        }
        Backend.signUp("Viewer");
        ProfileActivity profile = open(owner);
        Backend.await(() -> postTexts(profile).size() == 20);
        assertEquals(View.VISIBLE, visibility(profile, R.id.content_profile_feed_posts_title_container_linear_layout));

        profile.findViewById(R.id.content_profile_feed_posts_recycler_view).scrollTo(0, 100000);
        Backend.await(() -> postTexts(profile).size() == 21);
        for (int i = 0; i < 21; i++) {
            // Posts run newest first: index 0 is "post 20", index 19 is "post 1", and index 20 is
            // "oldest".
            assertEquals(i == 20 ? "oldest" : "post " + (20 - i), ((TextView) postTexts(profile).get(i)).getText().toString());
        }
    }

    @Test
    public void loggedOutFollowAndSendMessageAskForLogin() throws Exception {
        AppUser owner = Backend.signUp("Owner");
        // Logging out after sign-up leaves no current user, so the profile is opened anonymously.
        ParseUser.logOut();
        ProfileActivity profile = open(owner);

        profile.findViewById(R.id.content_profile_follow_relative_layout).performClick();
        profile.findViewById(SEND).performClick();
        // One toast per tap, the last one being the login prompt, and no activity is started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(profile.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
