package com.welriren.imagenscommensagensdedeus.base;

import com.welriren.imagenscommensagensdedeus.libs.DateFormatter;
import com.parse.ParseException;

/**
 * Gives the formatter that shows a user's last connection relative to now.
 */
public class ConnectionStatus {

    public static void load(StatusListener listener) {
        // Answers at once on the calling thread, always with a new formatter and a null error.
        listener.onStatusLoaded(new DateFormatter(), null);
    }

    public interface StatusListener {
        void onStatusLoaded(DateFormatter formatter, ParseException e);
    }
}
