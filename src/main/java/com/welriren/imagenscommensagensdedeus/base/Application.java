/*
 * Sets up the app process: it registers the model subclasses with Parse, connects Parse to the
 * server named in the string resources, and keeps the running instance in a static field. Other
 * classes reach that instance through getInstance() to get a Context for preferences and the media
 * scanner. The two tracking methods send named events with string dimensions through Parse
 * analytics.
 */
package com.welriren.imagenscommensagensdedeus.base;

import android.util.Log;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Conversation;
import com.welriren.imagenscommensagensdedeus.models.FeedPost;
import com.welriren.imagenscommensagensdedeus.models.Language;
import com.welriren.imagenscommensagensdedeus.models.MessageObject;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.models.VideoItem;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the models and connects Parse to the server named in the string resources.
 */
public class Application extends android.app.Application {

    /**
     * Set in onCreate, so getInstance() and analytics() return null if they are called before the
     * process has created the application.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    public static Application analytics() {
        return instance;
    }

    public static void log(String message) {
        Log.d("Application", message);
    }

    @Override
    public void onCreate() {
        // The framework requires the superclass call first; the instance is stored before Parse
        // starts so anything that runs during setup can already use it.
        super.onCreate();
        instance = this;

        // Registering the subclasses before Parse.initialize lets the SDK build AppUser, Photo and
        // the others, rather than plain ParseObject, for objects it loads.
        ParseObject.registerSubclass(AppUser.class);
        ParseObject.registerSubclass(Photo.class);
        ParseObject.registerSubclass(FeedPost.class);
        ParseObject.registerSubclass(Conversation.class);
        ParseObject.registerSubclass(Language.class);
        ParseObject.registerSubclass(UserSettings.class);
        ParseObject.registerSubclass(VideoItem.class);
        ParseObject.registerSubclass(MessageObject.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Sends an event named after the category with one dimension. For example, trackEvent("Share",
     * "tap") sends event "Share" with {action=tap}.
     */
    public void trackEvent(String category, String action) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("action", action);
        ParseAnalytics.trackEventInBackground(category, dimensions);
    }

    /**
     * Every screen goes out under the single event name "Screen", with the screen's name and type
     * as dimensions.
     */
    public void trackScreen(String name, String type) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("name", name);
        dimensions.put("type", type);
        ParseAnalytics.trackEventInBackground("Screen", dimensions);
    }
}
