/*
 * Routes SDK log calls to the app's logger, with d and e as aliases of debug and error. It also
 * keeps the SDK work directory that the tracer writes into. InnerEngine.init sets that directory,
 * so it stays null until the first engine has been made.
 */
package com.lanvatia.aiengine.inner;

import android.content.Context;

import java.io.File;

/**
 * The SDK's log calls, handed on to the app's logger with the SDK's tag, and the SDK's work
 * directory (where its trace goes), set when an engine is made.
 */
public class Logger {
    private static volatile File workDir;

    public static void verbose(String tag, String message) {
        com.valrivel.lib_log.Logger.verbose(tag, message);
    }

    public static void d(String tag, String message) {
        com.valrivel.lib_log.Logger.debug(tag, message);
    }

    public static void debug(String tag, String message) {
        com.valrivel.lib_log.Logger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        com.valrivel.lib_log.Logger.info(tag, message);
    }

    public static void warn(String tag, String message) {
        com.valrivel.lib_log.Logger.warn(tag, message);
    }

    public static void e(String tag, String message) {
        com.valrivel.lib_log.Logger.error(tag, message);
    }

    public static void error(String tag, String message) {
        com.valrivel.lib_log.Logger.error(tag, message);
    }

    /** The work directory is files/lanvatia of the app. */
    static void init(Context context) {
        File dir = new File(context.getFilesDir(), "lanvatia");
        // The directory is stored only once it exists. If it can neither be found nor created, the
        // previous value stays, which is null at first.
        if (dir.isDirectory() || dir.mkdirs()) {
            workDir = dir;
        }
    }

    /** Null until an engine was made. */
    public static File getWorkDir() {
        return workDir;
    }

    /** Deletes a file or a whole directory; true when nothing of it is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // A null or missing file counts as already deleted.
            return true;
        }
        ByteHex.deleteRecursive(file);
        // Checked afterwards because deleteRecursive reports nothing; a file that could not be
        // removed gives false.
        return !file.exists();
    }
}
