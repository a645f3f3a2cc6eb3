/*
 * Feeds push payloads directly into PushReceiver.onReceive and inspects what Robolectric's shadow
 * NotificationManager holds. It checks titles, texts, the large icon, the public version, the
 * content intent, the notification id chosen per push type, and a PushDelivery row on the server.
 * receive builds the JSON from alternating keys and values. posted waits on the main looper until
 * a given id shows up. For cases that must post nothing, receiveAndSettle first waits for the
 * image-loading threads to end so an absence can be asserted.
 */
package com.welriren.imagenscommensagensdedeus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.notification.PushReceiver;
import com.welriren.imagenscommensagensdedeus.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets these fields fresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void plainPushShowsTitleBodyAndImageAndIsMarkedDelivered() throws Exception {
        // A real uploaded image URL lets the image load succeed, which the large-icon check
        // depends on.
        String url = Backend.photo(Backend.signUp("Ana")).getImageUrl();
        String pushId = UUID.randomUUID().toString();
        receive("title", "Hello", "body", "World", "imageUrl", url, "pushId", pushId);

        // A plain push without a requestCode is posted under id 1005.
        Notification notification = posted(1005);
        assertEquals("Hello", title(notification));
        assertEquals("World", text(notification));
        assertNotNull(notification.getLargeIcon());
        // The delivery row is written asynchronously, so the server count is polled until exactly
        // one row carries this pushId.
        Backend.await(() -> deliveries(pushId) == 1);

        // With a requestCode present, that number becomes the notification id, here 42.
        receive("title", "Again", "body", "World", "imageUrl", url, "requestCode", 42);
        assertEquals("Again", title(posted(42)));
    }

    @Test
    public void messagePushShowsSenderAndAttachmentKind() throws Exception {
        AppUser sender = userWithPhoto("Maria");
        // Each row holds the messageId, the expected title and the expected text. Photo and video
        // messages name the sender and the kind. A text message gets the title "New message".
        // Without a messageId the push's own text is shown under the sender's name.
        Object[][] cases = {
                {message("photo"), "Maria", "Maria sent you a photo"},
                {message("video"), "Maria", "Maria sent you a video"},
                {message("text"), "New message", "Maria sent you a message"},
                {null, "Maria", "Hi there"},
        };
        for (Object[] expected : cases) {
            // Every case posts under id 1000, so clearing first makes posted wait for this case's
            // notification rather than the last one.
            manager.cancelAll();
            // a null messageId leaves the key out of the push
            receive("type", "message", "userId", sender.getObjectId(), "text", "Hi there", "messageId", expected[0]);
            Notification notification = posted(1000);
            assertEquals(expected[1], title(notification));
            assertEquals(expected[2], text(notification));
            // In all four cases the lock-screen public version keeps the generic title.
            assertEquals("New message", title(notification.publicVersion));
        }
    }

    @Test
    public void userActivityPushesPostUnderTheirOwnIds() throws Exception {
        AppUser user = userWithPhoto("Rui");
        receive("type", "profileSeen", "userId", user.getObjectId());
        assertEquals("Rui visited your profile", text(posted(1001)));

        // Pairs of push type and expected notification id. Reply, share and new follower all share
        // 1006.
        Object[][] kinds = {{"postLike", 1004}, {"postComment", 1003}, {"commentLike", 1007},
                {"commentReply", 1006}, {"postShare", 1006}, {"newFollower", 1006}, {"followingPost", 1008}};
        for (Object[] kind : kinds) {
            manager.cancelAll();
            receive("type", kind[0], "userId", user.getObjectId());
            // Only the prefix is checked: the fetched display name followed by a space.
            assertTrue(text(posted((Integer) kind[1])).startsWith("Rui "));
        }
    }

    @Test
    public void newFeedPostAndPostOfTheDay() throws Exception {
        String url = Backend.photo(Backend.signUp("Ana")).getImageUrl();
        // The name comes from the payload's displayName, so no user lookup is involved.
        receive("type", "newFeedPost", "displayName", "Lia", "photoURL", url);
        assertEquals("Lia added a new post to the feed", text(posted(1010)));

        receive("type", "postOfTheDay");
        // The shadow PendingIntent exposes the intent it wraps, which must target MainActivity.
        Intent opened = shadowOf(posted(1002).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void failedImageUnknownUserOrMissingTitlePostNothing() throws Exception {
        AppUser user = userWithPhoto("Rui");
        String url = user.getParseObject("profilePhoto").getParseFile("image").getUrl();
        // The first payload points at an image that does not exist. The second has no title.
        // Neither can be awaited, so both settle before checking that nothing was posted.
        receiveAndSettle("title", "T", "body", "B", "requestCode", 77,
                "imageUrl", "http://localhost:1337/parse/files/imagenscommensagensdedeus/missing.png");
        receiveAndSettle("body", "B", "imageUrl", url);
        assertTrue(notifications.getAllNotifications().isEmpty());

        // the unknown user's single failing fetch ends long before the known user's fetches and image load
        receive("type", "profileSeen", "userId", "noSuchUser");
        receive("type", "postLike", "userId", user.getObjectId());
        // After the like's notification appears, a total of one shows that the unknown user's push
        // posted nothing.
        posted(1004);
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void switchedOffSettingsSilenceNewsNewPostsAndPostOfTheDay() throws Exception {
        String url = Backend.photo(Backend.signUp("Ana")).getImageUrl();
        // All three settings are switched off before any push arrives, so each of the three push
        // kinds below must stay silent.
        UserSettings.setNews(false);
        UserSettings.setNewPosts(false);
        UserSettings.setPostOfTheDay(false);
        receiveAndSettle("title", "T", "body", "B", "imageUrl", url);
        receiveAndSettle("type", "newFeedPost", "displayName", "Lia", "photoURL", url);
        receiveAndSettle("type", "postOfTheDay");
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    /**
     * Keys and values alternate, so keysAndValues[i + 1] needs an even-length array. Integers stay
     * JSON numbers. The receiver is called synchronously with the JSON under the "com.parse.Data"
     * extra.
     */
    private void receive(Object... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Intent intent = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString());
        new PushReceiver().onReceive(context, intent);
    }

    /**
     * Receives a push, waits for the image loads it started (ImageLoader's unnamed threads) to
     * end, then runs what they handed to the main looper.
     */
    private void receiveAndSettle(Object... keysAndValues) throws Exception {
        // The snapshot lets the loop below tell which threads receive started. Only new
        // default-named "Thread-" threads are joined, for up to 20 seconds each.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        receive(keysAndValues);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(20000);
        }
        // Idling afterwards runs whatever those threads handed to the main looper, so a
        // notification would be posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        // If the id never appears, await fails with "timed out" after 20 seconds.
        Backend.await(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    private static AppUser userWithPhoto(String displayName) throws ParseException {
        AppUser user = Backend.signUp(displayName);
        // The profile photo is set only after signUp so it points at a saved Photo owned by this
        // user.
        user.put("profilePhoto", Backend.photo(user));
        user.save();
        return user;
    }

    /**
     * Saves a Message with only a type and returns its objectId for use as a messageId.
     */
    private static String message(String type) throws ParseException {
        ParseObject message = ParseObject.create("Message");
        message.put("type", type);
        message.save();
        return message.getObjectId();
    }

    private static int deliveries(String pushId) {
        try {
            return ParseQuery.getQuery("PushDelivery").whereEqualTo("pushId", pushId).count();
        } catch (ParseException e) {
            // Returning -1 on a query error makes await keep polling instead of aborting the test.
            return -1;
        }
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
