/*
 * Recording outcome: completed file path and duration, cancellation, or error message.
 */
package com.valrivel.lib_audio.listener;

public interface RecordResultListener {
    void onComplete(String path, long duration);
    void onCancle();
    void onError(String errorMsg);
}
