/*
 * Reports the current recording sound size as an integer db value.
 */
package com.valrivel.lib_audio.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int db);
}
