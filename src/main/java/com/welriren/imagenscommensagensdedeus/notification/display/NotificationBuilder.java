/*
 * Turns push payloads and in-app social events into Android system notifications. Each instance
 * method first gets an avatar bitmap: most fetch the user's photo record in the background and
 * then load its URL through ImageLoader, while push and feed-post alerts load a given URL
 * directly. A notification is built and posted only when that chain succeeds with a circled
 * bitmap, so a fetch error or failed load drops it without a trace. buildNotification wraps the
 * shared intent in a broadcast PendingIntent keyed by a request code, and postNotification posts
 * under an id; every caller passes the same number for both. showPostOfTheDay is static and stands
 * apart, opening MainActivity directly.
 */
package com.welriren.imagenscommensagensdedeus.notification.display;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.MessageObject;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Sender;
import com.welriren.imagenscommensagensdedeus.libs.ImageLoader;
import com.welriren.imagenscommensagensdedeus.services.CloudService;
import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context and intent given at construction; every instance method needs both, while the
 * static showPostOfTheDay uses neither.
 */
public class NotificationBuilder {

    /**
     * Reused as the tap payload of every notification this instance builds; buildNotification sets
     * its action on each call.
     */
    private Intent intent;
    /**
     * Used for string lookups, the accent colour, PendingIntent creation and the notification
     * system service.
     */
    private Context context;

    /**
     * Keeps the caller's own intent reference, so the action that buildNotification sets on it is
     * also visible to the caller.
     */
    public NotificationBuilder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Each of "title", "body" and "imageUrl" is required: getString throws JSONException if one is
     * missing, and the method then stops before marking delivery or loading anything.
     */
    public void showPushNotification(JSONObject data) throws JSONException {
        final String title = data.getString("title");
        final String body = data.getString("body");
        final String imageUrl = data.getString("imageUrl");

        // "pushId" is optional; without it the delivery report is skipped but the notification is
        // still shown.
        String pushId = null;
        if (data.has("pushId")) {
            pushId = data.getString("pushId");
        }
        if (pushId != null) {
            // The delivery report goes out as soon as the payload parses, before the image loads,
            // so a push whose image then fails is still reported even though nothing appears.
            CloudService.markPushDelivered(pushId, null);
        }

        // Falls back to 1005 when the payload gives none. For example, {"requestCode": 7} makes 7
        // both the PendingIntent request code and the notification id, so a later push with 7
        // replaces it, while pushes without the key all share 1005.
        final int requestCode = data.has("requestCode") ? data.getInt("requestCode") : 1005;

        new ImageLoader(context, imageUrl, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap pic, Bitmap circledPic) {
                // The circled bitmap doubles as the large icon; if loading gives none, no
                // notification is posted at all.
                if (circledPic != null) {
                    NotificationCompat.Builder builder = buildNotification(title, body, circledPic, requestCode);
                    postNotification(requestCode, builder);
                }
            }
        });
    }

    /**
     * Runs three asynchronous steps in order: fetch the user's photo, load its image, then, if the
     * sender has an attached message, fetch that message to choose the text. Every result posts
     * under id 1000, so a newer message notification replaces an older one.
     */
    public void notifyNewMessage(final AppUser user, final Sender sender) throws JSONException {
        // The raw GetCallback has two done overloads, and both forward to handleResult so either
        // dispatch path is handled the same way.
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            // On a fetch error nothing further happens and no notification appears.
            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                // With an attached message the text depends on its type, which may
                                // need a network fetch; without one the sender's own text is used
                                // directly.
                                if (sender.getMessage() != null) {
                                    sender.getMessage().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject object, ParseException e) {
                                            // If the message fetch fails, the already loaded
                                            // avatar is discarded and nothing is posted.
                                            if (e == null) {
                                                MessageObject message = (MessageObject) object;

                                                String title;
                                                String body;
                                                String privateTitle;
                                                String privateBody;
                                                // "photo" and "video" use the attachment strings
                                                // with {display_name} replaced; for a "video" from a
                                                // user named Ana the body is the video string with
                                                // Ana in place of the placeholder, and the private
                                                // title becomes Ana. Any other type uses the generic
                                                // new-message string.
                                                if (message.getType().equals("photo")) {
                                                    title = context.getString(R.string.notification_center_title_new_message);
                                                    body = context.getString(R.string.notification_center_new_message_with_photo_attachment).replace("{display_name}", user.getDisplayName());
                                                    privateTitle = user.getDisplayName();
                                                    privateBody = context.getString(R.string.notification_center_new_message_with_photo_attachment).replace("{display_name}", user.getDisplayName());
                                                } else if (message.getType().equals("video")) {
                                                    title = context.getString(R.string.notification_center_title_new_message);
                                                    body = context.getString(R.string.notification_center_new_message_with_video_attachment).replace("{display_name}", user.getDisplayName());
                                                    privateTitle = user.getDisplayName();
                                                    privateBody = context.getString(R.string.notification_center_new_message_with_video_attachment).replace("{display_name}", user.getDisplayName());
                                                } else {
                                                    title = context.getString(R.string.notification_center_title_new_message);
                                                    body = context.getString(R.string.notification_center_new_message).replace("{display_name}", user.getDisplayName());
                                                    // For plain messages the private and public versions
                                                    // carry identical title and body.
                                                    privateTitle = title;
                                                    privateBody = body;
                                                }

                                                // The public version, with a generic title, is what
                                                // a secure lock screen shows in place of the private
                                                // one.
                                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1000);

                                                NotificationCompat.Builder privateBuilder = buildNotification(privateTitle, privateBody, circledPic, 1000);
                                                // VISIBILITY_PRIVATE together with setPublicVersion
                                                // lets the system hide the private title and text on
                                                // a secure lock screen and show the built public
                                                // version instead.
                                                privateBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                                                // The public builder is built here, so later changes
                                                // to it would not reach the posted notification.
                                                privateBuilder.setPublicVersion(builder.build());
                                                // PRIORITY_HIGH and CATEGORY_MESSAGE are set only on
                                                // message notifications; the other kinds keep the
                                                // builder defaults.
                                                privateBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                                                privateBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                                                postNotification(1000, privateBuilder);
                                            }
                                        }
                                    });
                                } else {
                                    // The public text here is the generic new-message string; the
                                    // private version shows the display name as title and the
                                    // sender's raw text as body.
                                    String title = context.getString(R.string.notification_center_title_new_message);
                                    String body = context.getString(R.string.notification_center_new_message).replace("{display_name}", user.getDisplayName());

                                    NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1000);

                                    NotificationCompat.Builder privateBuilder = buildNotification(user.getDisplayName(), sender.getText(), circledPic, 1000);
                                    privateBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                                    privateBuilder.setPublicVersion(builder.build());
                                    privateBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                                    privateBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                                    postNotification(1000, privateBuilder);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same fetch, load and post chain as the other social alerts, posting under id 1001 with the
     * profile-seen text.
     */
    public void notifyProfileSeen(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_profile_seen).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1001);
                                postNotification(1001, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts under id 1004 with the post-like text once the avatar loads.
     */
    public void notifyPostLike(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_post_like).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1004);
                                postNotification(1004, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts under id 1003 with the post-comment text once the avatar loads.
     */
    public void notifyPostComment(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_post_comment).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1003);
                                postNotification(1003, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The body uses the same string resource as notifyPostLike; only the id 1007 keeps it from
     * replacing a post-like notification.
     */
    public void notifyCommentLike(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_post_like).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1007);
                                postNotification(1007, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the post-comment text, but under id 1006 instead of 1003.
     */
    public void notifyCommentReply(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_post_comment).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1006);
                                postNotification(1006, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts under id 1006, an id it shares with notifyCommentReply and notifyNewFollower, so
     * posting any of the three replaces whichever of them is showing.
     */
    public void notifyPostShare(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_post_share).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1006);
                                postNotification(1006, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the new-follower text under the shared id 1006.
     */
    public void notifyNewFollower(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_follower).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1006);
                                postNotification(1006, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts under id 1008 with the following-post text.
     */
    public void notifyFollowingPost(final AppUser user) {
        user.fetchPhotoInBackground(new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                handleResult((Photo) object, e);
            }

            @Override
            public void done(Object object, Throwable throwable) {
                handleResult((Photo) object, (ParseException) throwable);
            }

            public void handleResult(Photo photo, ParseException e) {
                if (e == null) {
                    new ImageLoader(context, photo.getUrl(), new ImageLoader.Callback() {
                        @Override
                        public void onLoaded(Bitmap pic, Bitmap circledPic) {
                            if (circledPic != null) {
                                String title = context.getString(R.string.notification_center_title_new_notification);
                                String body = context.getString(R.string.notification_center_new_following_post).replace("{display_name}", user.getDisplayName());
                                NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1008);
                                postNotification(1008, builder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Skips the photo-record fetch because the caller supplies both the name and the image URL; it
     * uses its own feed-post title and id 1010.
     */
    public void notifyNewFeedPost(final String displayName, String photoURL) {
        new ImageLoader(context, photoURL, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap pic, Bitmap circledPic) {
                if (circledPic != null) {
                    String title = context.getString(R.string.notification_center_title_new_feed_post);
                    String body = context.getString(R.string.notification_center_new_feed_post).replace("{display_name}", displayName);
                    NotificationCompat.Builder builder = buildNotification(title, body, circledPic, 1010);
                    postNotification(1010, builder);
                }
            }
        });
    }

    /**
     * Builds its notification directly rather than through buildNotification, so the tap opens
     * MainActivity with "type" set to "postOfTheDay" instead of sending the broadcast intent.
     */
    public static void showPostOfTheDay(Context context) {
        Intent showIntent = new Intent(context, MainActivity.class);
        showIntent.putExtra("type", "postOfTheDay");
        // NEW_TASK combined with CLEAR_TASK clears any existing task before MainActivity starts,
        // so the tap always lands on a fresh activity stack.
        showIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier post-of-the-day
        // PendingIntent, so only the newest one stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notification_center_title_new_notification));
        builder.setContentText(context.getString(R.string.notification_center_post_of_the_day));

        // Scaled to the platform's large-icon size. Any failure is swallowed: if decoding yields
        // null, scaling throws and no large icon is set; if scaling alone throws, the unscaled
        // decoded bitmap is used.
        Bitmap circledPic = null;
        try {
            circledPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_of_the_day);
            Resources r = context.getResources();
            int px_width  = (int) r.getDimension(android.R.dimen.notification_large_icon_width);
            int px_height = (int) r.getDimension(android.R.dimen.notification_large_icon_height);
            circledPic = Bitmap.createScaledBitmap(circledPic, px_width,px_height, false);
        } catch (Exception e) {}

        builder.setSmallIcon(smallIconResource());
        if (circledPic != null)
            builder.setLargeIcon(circledPic);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The fixed id 1002 means a repeated call replaces the previous post-of-the-day
        // notification instead of adding another.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1002,builder.build());
    }

    /**
     * Shared by every instance method; requestCode keys the PendingIntent, and the caller
     * separately supplies the notification id, which in every call here is the same number.
     */
    private NotificationCompat.Builder buildNotification(String title, String message,
                                                         Bitmap largeIcon, int requestCode) {
        // Mutates the shared intent on every call, so each PendingIntent made here wraps an intent
        // with this action.
        intent.setAction("com.parse.push.intent.OPEN");
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // matching intent, so the one created here carries the intent's current extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
        builder.setContentTitle(title);
        builder.setContentText(message);

        if (largeIcon == null) {
            builder.setSmallIcon(smallIconResource());
        } else {
            builder.setSmallIcon(smallIconResource());
            builder.setLargeIcon(largeIcon);
        }
        // Applies largeIcon whichever branch ran above, so the final large icon is exactly the
        // argument passed in.
        builder.setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // Every notification built here plays the default notification sound.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        return builder;
    }

    /**
     * Posting again with an id already showing replaces that notification instead of adding a
     * second one.
     */
    private void postNotification(int id, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id,builder.build());
    }

    /**
     * API 21 and above use the dedicated notification drawable; older versions fall back to the
     * launcher mipmap.
     */
    private static int smallIconResource() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notification;
        }
        return R.mipmap.ic_launcher;
    }

}
