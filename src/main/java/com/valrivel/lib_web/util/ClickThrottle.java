/*
 * Rate-limits actions per key by keeping, for each key, the elapsed-realtime of the last action it
 * let through; callers on any thread share one map under the class lock.
 */
package com.valrivel.lib_web.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated actions: an action of a key is too frequent when the same key was let through
 * less than the interval ago.
 */
public class ClickThrottle {

    private static final String DEFAULT_KEY = "default";
    private static final Map<String, Long> LAST = new HashMap<>();

    /** True (drop it) when the key's last action was let through less than intervalMs ago. */
    public static synchronized boolean isTooFrequent(long intervalMs, String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        // Only a passed action restarts the window. With a 500 ms interval, calls at 0, 300 and
        // 600 ms pass, drop and pass, since 600 - 0 is not below 500.
        LAST.put(key, now);
        return false;
    }

    public static boolean isTooFrequent(long intervalMs) {
        return isTooFrequent(intervalMs, DEFAULT_KEY);
    }
}
