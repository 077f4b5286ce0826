/*
 * Both helpers clamp negatives to zero and end in transformSeconds, which splits the seconds into
 * hours, minutes and seconds.
 */
package com.valrivel.lib_audio.utils;

import java.util.Locale;

/**
 * Time texts of the audio views: a player position in milliseconds and a recorded length in
 * seconds, both as "mm:ss" ("h:mm:ss" from one hour on).
 */
public class DataUtil {

    /**
     * A position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 65400 gives "01:05".
     */
    public static String stringForTime(int timeMs) {
        // Integer division drops the remainder, so 999 ms shows as "00:00", and so does a negative
        // position.
        return transformSeconds(Math.max(timeMs, 0) / 1000);
    }

    /**
     * A length in seconds as "mm:ss", or "h:mm:ss" from one hour on; 65 gives "01:05".
     */
    public static String transformSeconds(long seconds) {
        long total = Math.max(seconds, 0);
        long hours = total / 3600;
        long minutes = total / 60 % 60;
        long secs = total % 60;
        if (hours > 0) {
            // Locale.US keeps plain ASCII digits whatever the device's language; 3725 seconds
            // gives 1 hour, 2 minutes and 5 seconds, so "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
