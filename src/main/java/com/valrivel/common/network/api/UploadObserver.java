/*
 * Adds a progress callback to ResponseObserver for uploads. Every subclass must implement it, even
 * as an empty method.
 */
package com.valrivel.common.network.api;

import com.valrivel.common.network.observer.ResponseObserver;

/**
 * A ResponseObserver for uploads that also receives upload progress. onProgress is called on the
 * main thread with the percentage (0-100) of the file bytes written so far.
 */
public abstract class UploadObserver<T> extends ResponseObserver<T> {

    public abstract void onProgress(int percent);
}
