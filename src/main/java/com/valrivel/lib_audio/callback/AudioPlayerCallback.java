/*
 * Callback interface for audio playback events, each tagged with a type string: start, end, error
 * with a message, pause, stop, duration and time updates.
 */
package com.valrivel.lib_audio.callback;

public interface AudioPlayerCallback {

    void onPlayStart(String type);

    void onPlayEnd(String type);

    void onPlayError(String type, String error);

    void onPlayVoicePause(String type);

    void onPlayVoiceStop(String type);

    void onVoiceDuration(String playtype, int duration);

    void onVoiceCurrentTime(String playtype, int time);

    void onVoiceTimeUpdate(String playtype, int time);


}
