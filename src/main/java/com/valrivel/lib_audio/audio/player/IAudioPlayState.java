/*
 * Playback events; AudioPlayUtil registers it with the play services, and AudioPlayManager
 * forwards each event tagged with its last id.
 */
package com.valrivel.lib_audio.audio.player;

public interface IAudioPlayState {

    void onComplete();

    void onStarted();

    void onError(String errorType);

    void onTimeUpdate(int progress);

    void onPause();

    void onStop();

    void onVoiceDuration(int duration);

    void onVoiceCurrentTime(int currentime);
}
