/*
 * Notified of recording state changes as RecordHelper.RecordState values, and of errors as
 * messages.
 */
package com.valrivel.lib_audio.listener;

import androidx.annotation.NonNull;

import com.valrivel.lib_audio.audio.record.RecordHelper;

public interface RecordStateListener {
    void onStateChange(@NonNull RecordHelper.RecordState state);
    void onError(String error);
}
