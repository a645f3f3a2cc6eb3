/*
 * Saves a PushDelivery record for a push id in the background, linking it to the current user when
 * there is one.
 */
package com.welriren.imagenscommensagensdedeus.services;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class CloudService {

    /**
     * Records on the server that this device received the push.
     */
    public static void markPushDelivered(String pushId, SaveCallback callback) {
        ParseObject delivery = new ParseObject("PushDelivery");
        delivery.put("pushId", pushId);
        // Logged-out devices still record the delivery, just without a "user" field.
        if (ParseUser.getCurrentUser() != null) {
            delivery.put("user", ParseUser.getCurrentUser());
        }
        delivery.saveInBackground(callback);
    }
}
