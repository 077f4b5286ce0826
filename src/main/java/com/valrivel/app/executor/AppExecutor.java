/*
 * Runs tasks on one app-wide single-thread executor, one at a time in the order given, so a slow
 * task delays every later one.
 */
package com.valrivel.app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the app's short start-up tasks.
 */
public class AppExecutor {
    private static final AppExecutor INSTANCE = new AppExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AppExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
