/*
 * Collects trace lines in memory and appends them to a file in the SDK work directory on flush.
 * The setters store the header values, trace adds timestamped lines only while tracing is enabled,
 * and flush writes a header followed by every pending line. One shared instance serves the whole
 * SDK, and all access to the line list happens under its lock.
 */
package com.lanvatia.aiengine.inner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's trace of its calls and answers. Off by default ({@code EvalConfig.setLogEnabled});
 * when on, each trace is kept with its time and flush appends them to trace.log in the work
 * directory, headed by the app key, the device id and the config value.
 */
public class Tracer {
    private static final Tracer instance = new Tracer();

    private final List<String> lines = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized trace
     * method.
     */
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Read without the lock. Turning tracing off stops new lines but keeps those already collected
     * for the next flush.
     */
    private volatile boolean enabled = false;
    private String appKey;
    private String deviceId;
    private String configValue = "";

    public static Tracer getInstance() {
        return instance;
    }

    public synchronized void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void trace(String tag, String message) {
        if (enabled) {
            lines.add(time.format(new Date()) + " " + tag + " " + message);
        }
    }

    /** Writes what was traced since the last flush; kept for the next flush without a work dir. */
    public synchronized void flush() {
        File dir = Logger.getWorkDir();
        // Nothing is written when no line is pending, and lines wait in memory until a work
        // directory exists.
        if (lines.isEmpty() || dir == null) {
            return;
        }
        // Each flush writes its own header, so trace.log holds one header per flushed block; a
        // header value that was never set prints as null.
        StringBuilder text = new StringBuilder("# appKey=" + appKey + " deviceId=" + deviceId
                + " config=" + configValue + "\n");
        for (String line : lines) {
            text.append(line).append('\n');
        }
        // Opened in append mode, so earlier blocks are kept.
        try (OutputStream out = new FileOutputStream(new File(dir, "trace.log"), true)) {
            out.write(text.toString().getBytes(ByteHex.charset));
            // The list is cleared only after the write succeeded. After an IOException the lines
            // stay, and the next flush writes them again with newer lines after them.
            lines.clear();
        } catch (IOException e) {
            Logger.error("aiengine", "trace flush fail: " + e.getMessage());
        }
    }
}
