/*
 * Implemented by whoever follows a download. The interface has no defaults, so every method must
 * be provided.
 */
package com.valrivel.common.network.download;

/**
 * The course of one {@link DownloadManager} download, told on the main thread: it starts, makes
 * progress, and ends in one of finished, failed, paused or cancelled.
 */
public interface DownloadListener {

    /**
     * Comes before any onProgress call.
     */
    void onStartDownload();

    /** Bytes written so far of total (total -1 when the server does not say). */
    void onProgress(long progress, long total);

    /** The download was paused before its end (by a manager that pauses; DownloadManager does not). */
    void onPauseDownload();

    /** The download was called off; nothing is kept. */
    void onCancelDownload();

    /** The file is complete at its place; {@code url} is the address it came from. */
    void onFinishDownload(String url);

    /**
     * reason is a text description of what went wrong.
     */
    void onFail(String reason);
}
