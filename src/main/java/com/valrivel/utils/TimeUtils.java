/*
 * Parses time text into milliseconds in the default time zone.
 */
package com.valrivel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times written as text, read back as milliseconds (0 for text that is not such a time).
 */
public class TimeUtils {

    /** A time written "yyyy-MM-dd HH:mm:ss". */
    public static long toMillis(String time) {
        return toMillisByPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static long toMillisByPattern(String time, String pattern) {
        try {
            // Each call makes a new SimpleDateFormat, so no parser is shared between threads. Text
            // that does not parse gives 0, while a null time or pattern throws
            // NullPointerException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
