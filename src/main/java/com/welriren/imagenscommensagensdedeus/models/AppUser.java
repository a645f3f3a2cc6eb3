/*
 * Adds to the Parse user the profile fields read from the server, paged queries for the user's
 * photos and feed posts, and follow and visit links. Follow and Visit are plain Parse objects with
 * "from" and "to" user pointers. follow, unfollow and the follow checks all use the same query
 * builder, which filters on direction.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.welriren.imagenscommensagensdedeus.libs.callbacks.FollowStateListener;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.List;

/**
 * The app's user. Follows and profile visits are stored as Follow and Visit objects that point
 * from one user to another.
 */
@ParseClassName("_User")
public class AppUser extends ParseUser {

    /**
     * The fixed page length for fetchFeedPosts; callers move through pages by raising skip.
     */
    private static final int FEED_PAGE_SIZE = 20;

    public static boolean isLoggedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * Null when no one is logged in; the cast works because AppUser is registered for "_User".
     */
    public static AppUser current() {
        return (AppUser) ParseUser.getCurrentUser();
    }

    public static AppUser getCurrent() {
        return current();
    }

    /**
     * Looks up any user by objectId in the background; callers cast the result to AppUser.
     */
    public static void fetchById(String id, GetCallback<ParseObject> callback) {
        ParseQuery.getQuery("_User").getInBackground(id, callback);
    }

    public String getDisplayName() {
        return getString("displayName");
    }

    public int getFollowersCount() {
        return getInt("followersCount");
    }

    public int getPhotosCount() {
        return getInt("photosCount");
    }

    public Date getLastSeen() {
        return getDate("lastSeen");
    }

    public boolean isOnline() {
        return getBoolean("online");
    }

    public boolean hasProfileVisits() {
        return getBoolean("profileVisits");
    }

    public UserSettings getSettings() {
        return (UserSettings) getParseObject("settings");
    }

    public void setLanguage(Language language) {
        put("language", language);
    }

    /**
     * Without a profile-photo pointer, the callback runs at once on the calling thread with
     * OBJECT_NOT_FOUND. Otherwise the photo is fetched only if its data isn't loaded yet.
     */
    public void getProfilePhoto(GetCallback<ParseObject> callback) {
        ParseObject photo = getParseObject("profilePhoto");
        if (photo == null) {
            callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "No profile photo"));
            return;
        }
        photo.fetchIfNeededInBackground(callback);
    }

    public void fetchPhotoInBackground(GetCallback<ParseObject> callback) {
        getProfilePhoto(callback);
    }

    /**
     * Newest first. For example, skip 20 and limit 10 returns this user's 21st to 30th most recent
     * photos.
     */
    public void fetchPhotos(int skip, int limit, FindCallback<Photo> callback) {
        ParseQuery.getQuery(Photo.class)
                .whereEqualTo("user", this)
                .orderByDescending("createdAt")
                .setSkip(skip)
                .setLimit(limit)
                .findInBackground(callback);
    }

    /**
     * include("user") and include("photo") load those pointers in the same request, so
     * FeedPost.getUser() and getPhoto() have their data without another fetch.
     */
    public void fetchFeedPosts(int skip, FindCallback<FeedPost> callback) {
        ParseQuery.getQuery(FeedPost.class)
                .whereEqualTo("user", this)
                .include("user")
                .include("photo")
                .orderByDescending("createdAt")
                .setSkip(skip)
                .setLimit(FEED_PAGE_SIZE)
                .findInBackground(callback);
    }

    /**
     * Direction matters: follows(a, b) matches objects where a follows b.
     */
    private static ParseQuery<ParseObject> follows(AppUser from, AppUser to) {
        return ParseQuery.getQuery("Follow").whereEqualTo("from", from).whereEqualTo("to", to);
    }

    /**
     * Each call saves a new Follow object without checking for an existing one; unfollow deletes
     * every match, so repeated follows are removed together.
     */
    public void follow(AppUser user, SaveCallback callback) {
        ParseObject follow = new ParseObject("Follow");
        follow.put("from", this);
        follow.put("to", user);
        follow.saveInBackground(callback);
    }

    public void unfollow(AppUser user, final DeleteCallback callback) {
        follows(this, user).findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // A failed lookup ends here with the error, and nothing is deleted.
                if (e != null) {
                    callback.done(e);
                    return;
                }
                ParseObject.deleteAllInBackground(objects, callback);
            }
        });
    }

    /**
     * The listener gets the error alongside the flag, so callers should check e before trusting
     * isFollowing.
     */
    public void checkFollowState(AppUser user, final FollowStateListener listener) {
        follows(this, user).countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                listener.onFollowState(count > 0, e);
            }
        });
    }

    /**
     * Blocks until the server answers; a failed query counts as not followed.
     */
    public boolean isFollowedBy(AppUser user) {
        try {
            // The direction is reversed from checkFollowState: this counts Follow objects from the
            // given user to this one.
            return follows(user, this).count() > 0;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A new Visit object is saved on every call; visits are never merged or counted here.
     */
    public void recordVisit(AppUser user, SaveCallback callback) {
        ParseObject visit = new ParseObject("Visit");
        visit.put("from", this);
        visit.put("to", user);
        visit.saveInBackground(callback);
    }
}
