/*
 * Keeps one clock for web loads shared by the whole process; a startedAt of 0 means no load is
 * running. record and finish are synchronized, so calls from different threads read and set it one
 * at a time.
 */
package com.valrivel.lib_web.monitor;

import android.os.SystemClock;

import com.valrivel.lib_log.Logger;

/**
 * Logs the steps of a page load with the time since the load's first step, and the whole load's
 * time when it finishes.
 */
public class LoadMonitor {

    private static final LoadMonitor INSTANCE = new LoadMonitor();

    private long startedAt;

    public static LoadMonitor getInstance() {
        return INSTANCE;
    }

    /** A step of the current load; the first step starts the load's clock. */
    public synchronized void record(String step) {
        long now = SystemClock.elapsedRealtime();
        if (startedAt == 0) {
            // E.g. a first step at 5000 sets the clock and logs +0ms; a step at 5320 then logs
            // +320ms.
            startedAt = now;
        }
        Logger.d("web load: " + step + " +" + (now - startedAt) + "ms");
    }

    /** The load is done: logs its time; the next step starts a new load. */
    public synchronized void finish() {
        if (startedAt != 0) {
            Logger.d("web load finished in " + (SystemClock.elapsedRealtime() - startedAt) + "ms");
        }
        // Cleared even when nothing was recorded, so calling finish twice logs only once.
        startedAt = 0;
    }
}
