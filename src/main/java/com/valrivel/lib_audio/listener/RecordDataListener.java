/*
 * Receives each chunk of raw recorded data as a non-null byte array.
 */
package com.valrivel.lib_audio.listener;

import androidx.annotation.NonNull;

public interface RecordDataListener {
    void onData(@NonNull byte[] data);
}
