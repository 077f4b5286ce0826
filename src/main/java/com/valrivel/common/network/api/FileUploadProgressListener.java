/*
 * Adds written byte counts up into a percentage of a fixed total and posts each new, higher value
 * to the observer on the main thread. One instance can be shared by several file parts, hence the
 * synchronized method.
 */
package com.valrivel.common.network.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Counts the bytes written for an upload and reports them as a percentage to an UploadObserver,
 * on the main thread and only when the percentage changes.
 */
public class FileUploadProgressListener {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final UploadObserver<?> observer;
    private final long totalBytes;
    private long writtenBytes;
    /**
     * Starting at -1 lets the first percentage be posted, even 0.
     */
    private int lastPercent = -1;

    public FileUploadProgressListener(File file, UploadObserver<?> observer) {
        this(file.length(), observer);
    }

    /**
     * For several files sent in one request: totalBytes is their combined length.
     */
    FileUploadProgressListener(long totalBytes, UploadObserver<?> observer) {
        this.totalBytes = totalBytes;
        this.observer = observer;
    }

    /**
     * Called from the writing thread with the number of bytes just written. A body written again
     * (a retried request) cannot push the percentage past 100.
     */
    public synchronized void onBytesWritten(long bytes) {
        writtenBytes += bytes;
        // With a total of 1000, 250 bytes written gives 25, and 2000 written after a retry still
        // gives 100. An empty total gives 100 at once.
        int percent = totalBytes <= 0 ? 100 : (int) Math.min(100L, writtenBytes * 100L / totalBytes);
        // Equal or lower values are dropped, so the observer sees strictly rising percentages.
        if (percent <= lastPercent || observer == null) {
            return;
        }
        lastPercent = percent;
        MAIN.post(() -> observer.onProgress(percent));
    }
}
