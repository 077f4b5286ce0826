package com.valrivel.lib_log;

import android.util.Log;

/**
 * The app's one logger: every log call of the app goes through these static methods, which join
 * their arguments with spaces and write them to logcat under the tag "uxin".
 */
public class Logger {
    private static final String TAG = "uxin";
    private static final Config CONFIG = new Config();

    /** The logger's switch: with it off nothing is written. */
    public static class Config {
        private volatile boolean logSwitch = true;

        public void setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
        }
    }

    public static Config getConfig() {
        return CONFIG;
    }

    private static void write(int priority, Object... messages) {
        if (!CONFIG.logSwitch) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object message : messages) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(message);
            }
        }
        Log.println(priority, TAG, sb.toString());
    }

    public static void log(Object... messages) {
        write(Log.DEBUG, messages);
    }

    public static void d(Object... messages) {
        write(Log.DEBUG, messages);
    }

    public static void debug(Object... messages) {
        write(Log.DEBUG, messages);
    }

    public static void i(Object... messages) {
        write(Log.INFO, messages);
    }

    public static void info(Object... messages) {
        write(Log.INFO, messages);
    }

    public static void verbose(Object... messages) {
        write(Log.VERBOSE, messages);
    }

    public static void warn(Object... messages) {
        write(Log.WARN, messages);
    }

    public static void e(Object... messages) {
        write(Log.ERROR, messages);
    }

    public static void error(Object... messages) {
        write(Log.ERROR, messages);
    }
}
