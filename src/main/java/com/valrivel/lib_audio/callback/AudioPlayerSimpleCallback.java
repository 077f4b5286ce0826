/*
 * Smaller playback callback that reports only start, end, pause and stop for a type.
 */
package com.valrivel.lib_audio.callback;

public interface AudioPlayerSimpleCallback {

    void onPlayStart(String type);

    void onPlayEnd(String type);

    void onPlayVoicePause(String type);

    void onPlayVoiceStop(String type);
}
