/*
 * Playback controls a player implements: play from a position, stop, pause, resume, toggle and
 * seek.
 */
package com.valrivel.lib_audio.listener;

public interface PlayAdapterListener {


    void play(int resource);

    void stop();

    void pause();
    void pauseOrContinue();
    void continuePlay();

    void seekTo(int time);
}
