/*
 * Static logging facade that forwards messages to the lib_log Logger under a settable tag,
 * prefixing each with the calling frame's file and line. Output is off until setEnabled(true) is
 * called on the singleton. Each static method checks the enabled flag first, and the private
 * method then compares logLevel, which is fixed at VERBOSE, so every level passes. logException
 * writes the exception and one line per stack frame as a single error entry.
 */
package com.valrivel.vpush.util;

import android.util.Log;


public class Logger {


    /**
     * A message passes when logLevel <= its level; with VERBOSE (2), INFO (4) and ERROR (6) both
     * pass.
     */
    private static int logLevel = Log.VERBOSE;

    private String tag = "uxin-VPush";
    private static Logger instance = new Logger();
    /**
     * Off by default, so every static call drops its message until setEnabled(true) runs.
     */
    private static boolean enabled = false;

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enable) {
        applyEnabled(enable);
    }

    /**
     * The flag is static, so enabling it through the singleton affects every static logging call.
     */
    private static void applyEnabled(boolean enable) {
        enabled = enable;
    }

    private String getCallerLocation() {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack == null)
            return null;
        // Scans from the top of the stack, skipping native frames, Thread frames such as
        // getStackTrace and this class's own frames. The first frame left is the code that called
        // the static method, e.g. JobAliveService.onStartJob for Logger.info.
        for (StackTraceElement element : stack) {
            if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) &&
                    !element.getClassName().equals(getClass().getName())) {
                return "[" + element.getFileName() + ":" + element.getLineNumber() + "]";
            }
        }
        // With no frame left after filtering, the message is written without a location prefix.
        return null;
    }

    private void logInfo(Object message) {
        if (logLevel <= Log.INFO) {
            String location = getCallerLocation();
            String msgString = location == null ? message.toString() : location + " - " + message;
            com.valrivel.lib_log.Logger.info(tag, msgString);
        }
    }

    private void logVerbose(Object message) {
        if (logLevel <= Log.VERBOSE) {
            String location = getCallerLocation();
            String msgString = location == null ? message.toString() : location + " - " + message;
            com.valrivel.lib_log.Logger.verbose(tag, msgString);
        }
    }

    private void logWarn(Object message) {
        if (logLevel <= Log.WARN) {
            String location = getCallerLocation();
            String msgString = location == null ? message.toString() : location + " - " + message;
            com.valrivel.lib_log.Logger.warn(tag, msgString);

        }
    }

    private void logError(Object message) {
        if (logLevel <= Log.ERROR) {
            String location = getCallerLocation();
            String msgString = location == null ? message.toString() : location + " - " + message;
            com.valrivel.lib_log.Logger.error(tag, msgString);
        }
    }

    private void logException(Exception exception) {
        if (logLevel <= Log.ERROR) {
            // Gathers the header and every frame so they reach lib_log as one entry rather than
            // one per line.
            StringBuffer sb = new StringBuffer();
            String location = getCallerLocation();
            StackTraceElement[] elements = exception.getStackTrace();
            if (location != null) {
                sb.append(location + " - " + exception + "\r\n");
            } else {
                sb.append(exception + "\r\n");
            }
            // Null frames are skipped, and an empty trace yields only the header line.
            if (elements != null && elements.length > 0) {
                for (StackTraceElement element : elements) {
                    if (element != null) {
                        sb.append("[ " + element.getFileName() + ":" + element.getLineNumber() + " ]\r\n");
                    }
                }
            }
            com.valrivel.lib_log.Logger.error(tag, sb.toString());
        }

    }

    private void logDebug(Object message) {
        if (logLevel <= Log.DEBUG) {
            String location = getCallerLocation();
            String msgString = location == null ? message.toString() : location + " - " + message;
            com.valrivel.lib_log.Logger.debug(tag, msgString);
        }
    }

    public static void info(Object message) {
        // The enabled check comes first, so a disabled logger never walks the stack or builds
        // strings.
        if (enabled)
            instance.logInfo(message);
    }

    public static void warn(Object message) {
        if (enabled)
            instance.logWarn(message);
    }

    public static void error(Object message) {
        if (enabled)
            instance.logError(message);
    }

    public static void exception(Exception exception) {
        if (enabled)
            instance.logException(exception);
    }

    public static void debug(Object message) {
        if (enabled)
            instance.logDebug(message);
    }

    public static void verbose(Object message) {
        if (enabled)
            instance.logVerbose(message);
    }

}
