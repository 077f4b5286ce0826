/*
 * Every static log call ends in write, which checks the switch in Config, joins the arguments,
 * prints to logcat and passes the line to the singleton's append for the file. append writes
 * nothing until setLogDir has given a directory. The switch and the directory are the only shared
 * state, both volatile, and file writes are serialized by append's lock.
 */
package com.valrivel.lib_log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one logger: every log call of the app goes through these static methods, which join
 * their arguments with spaces and write them to logcat under the tag "uxin", and, once a log
 * directory is set, to that day's file there (log_yyyyMMdd.txt), which the repair tools upload.
 */
public class Logger {
    private static final String TAG = "uxin";
    private static final Config CONFIG = new Config();
    private static final Logger INSTANCE = new Logger();

    /**
     * Volatile so that getLogDir and append see a directory set from another thread.
     */
    private volatile String logDir;
    /** Used only inside append, which is synchronized. */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public static Logger getInstance() {
        return INSTANCE;
    }

    /** The directory of the log files, or null before start-up set it. */
    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        // The result of mkdirs is not checked; if the directory can't be made, each later append
        // fails and logs a warning instead.
        new File(logDir).mkdirs();
        this.logDir = logDir;
    }

    private synchronized void append(String line) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        // The file name follows the current day, so lines written after midnight go to the next
        // day's file.
        File file = new File(logDir, "log_" + day.format(now) + ".txt");
        // Opening in append mode and closing after each line puts every line on disk at once. A
        // failure goes only to Log.w, not through write, which would call append again.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(time.format(now) + " " + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file not written: " + e);
        }
    }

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
        // A null argument array logs an empty line; a null element is appended as "null".
        if (messages != null) {
            for (Object message : messages) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(message);
            }
        }
        // Log.println takes the priority as given, so the aliases below differ only in that level.
        Log.println(priority, TAG, sb.toString());
        INSTANCE.append(sb.toString());
    }

    /**
     * log, d and debug are the same debug-level call under three names.
     */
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
