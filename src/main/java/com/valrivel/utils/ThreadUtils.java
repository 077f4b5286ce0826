/*
 * Runs each task's doInBackground on a shared cached pool and posts its result to onSuccess on the
 * main looper.
 */
package com.valrivel.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a background pool and hands their result to the main thread.
 */
public class ThreadUtils {
    /**
     * A cached pool adds a thread whenever all its threads are busy, so slow tasks run side by
     * side rather than queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Work done by doInBackground on the pool; onSuccess gets its result on the main thread. */
    public abstract static class SimpleTask<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);
    }

    public static <T> void execute(SimpleTask<T> task) {
        POOL.execute(() -> {
            try {
                T result = task.doInBackground();
                MAIN.post(() -> task.onSuccess(result));
            } catch (Throwable e) {
                // A throwing task only prints its stack trace; onSuccess is never called and the
                // caller gets no other signal.
                e.printStackTrace();
            }
        });
    }
}
