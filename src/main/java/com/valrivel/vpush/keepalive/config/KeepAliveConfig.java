/*
 * A single shared holder for the keep-alive interval. The interval is fixed at 30 seconds and
 * cannot be changed while the app runs.
 */
package com.valrivel.vpush.keepalive.config;

/**
 * Settings of the keep-alive: how often the push service is started again.
 */
public class KeepAliveConfig {
    /**
     * The instance is built when the class loads; the private constructor prevents any other.
     */
    private static final KeepAliveConfig INSTANCE = new KeepAliveConfig();

    /** Milliseconds between two starts of the push service, as JobAliveService's job. */
    private final long interval = 30000;

    private KeepAliveConfig() {
    }

    public static KeepAliveConfig getInstance() {
        return INSTANCE;
    }

    public long getInterval() {
        return interval;
    }
}
