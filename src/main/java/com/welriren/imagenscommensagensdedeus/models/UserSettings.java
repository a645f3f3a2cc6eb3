/*
 * Mixes two storages. The static methods read and write a private preferences file on the device
 * and need no logged-in user. The instance methods read and write fields of the user's settings
 * object on the server.
 */
package com.welriren.imagenscommensagensdedeus.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.imagenscommensagensdedeus.base.Application;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A user's notification and chat settings, stored on the server. Post of the day, news and new
 * posts are kept on the device instead, so they also work logged out.
 */
@ParseClassName("UserSettings")
public class UserSettings extends ParseObject {

    /**
     * The private "settings" file, separate from the "tutorials" file used by TutorialPreferences.
     */
    private static SharedPreferences preferences() {
        return Application.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Every device-side switch defaults to true, so a fresh install gets these pushes until the
     * user turns them off.
     */
    public static boolean getPostOfTheDay() {
        return preferences().getBoolean("postOfTheDay", true);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a later
     * get sees the new value.
     */
    public static void setPostOfTheDay(boolean enabled) {
        preferences().edit().putBoolean("postOfTheDay", enabled).apply();
    }

    public static boolean getNews() {
        return preferences().getBoolean("news", true);
    }

    public static void setNews(boolean enabled) {
        preferences().edit().putBoolean("news", enabled).apply();
    }

    public static boolean getNewPosts() {
        return preferences().getBoolean("newPosts", true);
    }

    public static void setNewPosts(boolean enabled) {
        preferences().edit().putBoolean("newPosts", enabled).apply();
    }

    /**
     * Parse getBoolean gives false for a field that was never set, so the server-side switches
     * default to off, unlike the device ones.
     */
    public boolean getProfileVisited() {
        return getBoolean("profileVisited");
    }

    /**
     * put only changes this object in memory; the change reaches the server only when the object
     * is saved.
     */
    public void setProfileVisited(boolean enabled) {
        put("profileVisited", enabled);
    }

    public boolean getComments() {
        return getBoolean("comments");
    }

    public void setComments(boolean enabled) {
        put("comments", enabled);
    }

    public boolean getLikes() {
        return getBoolean("likes");
    }

    public void setLikes(boolean enabled) {
        put("likes", enabled);
    }

    public boolean getShare() {
        return getBoolean("share");
    }

    public void setShare(boolean enabled) {
        put("share", enabled);
    }

    public boolean getMessages() {
        return getBoolean("messages");
    }

    public void setMessages(boolean enabled) {
        put("messages", enabled);
    }

    public boolean getNewFollowers() {
        return getBoolean("newFollowers");
    }

    public void setNewFollowers(boolean enabled) {
        put("newFollowers", enabled);
    }

    public boolean getFriendsPosts() {
        return getBoolean("friendsPosts");
    }

    public void setFriendsPosts(boolean enabled) {
        put("friendsPosts", enabled);
    }

    public void setNotificationsEnabled(boolean enabled) {
        put("notificationsEnabled", enabled);
    }

    public boolean getDownloadVideosAutomatically() {
        return getBoolean("downloadVideosAutomatically");
    }

    public void setDownloadVideosAutomatically(boolean enabled) {
        put("downloadVideosAutomatically", enabled);
    }

    /**
     * Reads the same "downloadVideosAutomatically" field, so offline mode and automatic downloads
     * always agree.
     */
    public boolean isOfflineModeEnabled() {
        return getDownloadVideosAutomatically();
    }
}
