/*
 * Helpers for tests that talk to the app's backend through blocking Parse SDK calls. signUp and
 * photo create real server rows for a test to read back. await lets asynchronous callbacks run by
 * repeatedly idling Robolectric's main looper until a condition holds.
 */
package com.welriren.imagenscommensagensdedeus;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Photo;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers over the app's Parse Server: users and data stored through the SDK, and waiting
 * on the main looper for callbacks.
 */
public class Backend {

    /** A small real PNG (1x1 pixel). */
    public static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    /**
     * Between checks it runs everything queued on the main looper and sleeps 20 ms. The assertion
     * fails with "timed out" once 20 seconds have passed.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after success runs whatever the call that satisfied the condition posted
        // to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up a new user, who stays logged in. */
    public static AppUser signUp(String displayName) throws ParseException {
        AppUser user = new AppUser();
        // A random UUID keeps usernames unique across tests that share one server.
        user.setUsername("user-" + UUID.randomUUID());
        user.setPassword("secret");
        user.put("displayName", displayName);
        // signUp blocks until the server answers and leaves this user as the current one, so the
        // latest sign-up in a test is who the app sees.
        user.signUp();
        return user;
    }

    public static Photo photo(AppUser owner) throws ParseException {
        // The file is saved first so the photo points at an uploaded file. The same file serves as
        // both image and thumbnail.
        ParseFile image = new ParseFile("image.png", PNG);
        image.save();
        Photo photo = ParseObject.create(Photo.class);
        photo.put("user", owner);
        photo.put("image", image);
        photo.put("thumbnail", image);
        photo.save();
        return photo;
    }
}
