/*
 * Runs push tasks on one shared single-thread executor, in the order submitted and never two at
 * once, so a slow message holds up the ones behind it.
 */
package com.valrivel.app.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread on which push messages are handled, one after another.
 */
public class PushTaskExecutor {
    private static final PushTaskExecutor INSTANCE = new PushTaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PushTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
