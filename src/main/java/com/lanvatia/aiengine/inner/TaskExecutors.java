/*
 * Creates two single-thread executors when the class is first used, one for each role, so the
 * tasks on each run one at a time in the order submitted.
 */
package com.lanvatia.aiengine.inner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's two threads: {@link #background} takes the engine's answers into the sessions,
 * {@link #executor} runs the listeners. Each is one thread, so answers keep their order.
 */
public class TaskExecutors {
    public static final ExecutorService background = single("lanvatia-background");
    public static final ExecutorService executor = single("lanvatia-listener");

    private static ExecutorService single(final String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads do not keep the process alive, and this code never shuts these
            // executors down.
            thread.setDaemon(true);
            return thread;
        });
    }
}
