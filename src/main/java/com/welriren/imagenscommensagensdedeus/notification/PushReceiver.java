package com.welriren.imagenscommensagensdedeus.notification;

import android.content.Context;
import android.content.Intent;

import com.welriren.imagenscommensagensdedeus.base.Application;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.MessageObject;
import com.welriren.imagenscommensagensdedeus.models.Sender;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.notification.display.NotificationBuilder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each push to NotificationBuilder. The push data (JSON in the extra com.parse.Data) holds:
 * <ul>
 * <li>no "type": a plain push with "title", "body", "imageUrl" and optionally "pushId" and
 * "requestCode"; shown when the news setting is on.</li>
 * <li>"type" "newFeedPost" with "displayName" and "photoURL"; shown when the new posts setting is
 * on.</li>
 * <li>"type" "postOfTheDay"; shown when the post of the day setting is on.</li>
 * <li>"type" "message", "profileSeen", "postLike", "postComment", "commentLike", "commentReply",
 * "postShare", "newFollower" or "followingPost", with "userId", the user who did it; a message
 * also has "text" and optionally "messageId".</li>
 * </ul>
 */
public class PushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        try {
            final JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            // Made before branching so that the asynchronous user fetch can still use it.
            final NotificationBuilder builder = new NotificationBuilder(context, intent);
            // A missing type means a plain push. An empty type string is not null, so it takes the
            // user branch and matches no case.
            final String type = data.optString("type", null);

            // Each branch is gated by its own device setting. The settings read here are those
            // stored on the device, not on the server.
            if (type == null) {
                if (UserSettings.getNews()) builder.showPushNotification(data);
            } else if (type.equals("newFeedPost")) {
                // getString throws a JSONException when displayName or photoURL is missing, so the
                // push is logged and dropped.
                if (UserSettings.getNewPosts()) builder.notifyNewFeedPost(data.getString("displayName"), data.getString("photoURL"));
            } else if (type.equals("postOfTheDay")) {
                if (UserSettings.getPostOfTheDay()) NotificationBuilder.showPostOfTheDay(context);
            } else {
                // The acting user is fetched first. A missing userId throws before any fetch, and
                // the callback runs after this method has returned.
                AppUser.fetchById(data.getString("userId"), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        // If the user cannot be fetched, the notification is dropped without a
                        // log.
                        if (e == null) {
                            notifyUser(builder, type, (AppUser) object, data);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed data is logged, not rethrown, so a bad push is skipped and does not stop
            // the receiver.
            Application.log("Push not shown: " + e.getMessage());
        }
    }

    private void notifyUser(NotificationBuilder builder, String type, AppUser user, JSONObject data) {
        // Unknown types show nothing.
        switch (type) {
            case "message":
                String messageId = data.optString("messageId", null);
                // createWithoutData gives a pointer holding only the id; none of its fields are
                // loaded.
                MessageObject message = messageId == null ? null : ParseObject.createWithoutData(MessageObject.class, messageId);
                try {
                    builder.notifyNewMessage(user, new Sender(data.optString("text"), message));
                } catch (JSONException e) {
                    Application.log("Push not shown: " + e.getMessage());
                }
                break;
            case "profileSeen": builder.notifyProfileSeen(user); break;
            case "postLike": builder.notifyPostLike(user); break;
            case "postComment": builder.notifyPostComment(user); break;
            case "commentLike": builder.notifyCommentLike(user); break;
            case "commentReply": builder.notifyCommentReply(user); break;
            case "postShare": builder.notifyPostShare(user); break;
            case "newFollower": builder.notifyNewFollower(user); break;
            case "followingPost": builder.notifyFollowingPost(user); break;
        }
    }
}
