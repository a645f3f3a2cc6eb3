package com.welriren.imagenscommensagensdedeus.libs;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Formats a date relative to now, such as "5 minutes ago".
 */
public class DateFormatter {

    public String format(Date date) {
        // The smallest unit is a minute, so a date 90 seconds ago reads as 1 minute ago. The date
        // must not be null.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
