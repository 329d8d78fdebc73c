/*
 * Turns a millisecond duration into an hours:minutes:seconds string.
 */
package com.welronex.utilties;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Formats a duration as hours, minutes and seconds, e.g. 3725000 ms gives "01:02:05".
     */
    public static String convertMillisecondsToString(long milliseconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        // Minutes and seconds wrap at 60 with %, but hours do not wrap, so 90000000 ms gives
        // "25:00:00".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
