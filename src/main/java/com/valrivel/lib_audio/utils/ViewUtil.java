/*
 * One static time shared by all views, so a press on one view can make the next press on another
 * count as fast.
 */
package com.valrivel.lib_audio.utils;

import android.os.SystemClock;

/**
 * Guards the audio views against repeated presses.
 */
public class ViewUtil {

    /** Presses closer together than this (milliseconds) count as one. */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Starting one interval back means the first press is never fast.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when this press follows the previous one within {@link #MIN_CLICK_INTERVAL}; every call
     * counts as a press.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
