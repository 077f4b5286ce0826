/*
 * Receives FFT data from the recording as a byte array.
 */
package com.valrivel.lib_audio.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
