/*
 * Callbacks a video view raises on switching between normal and full-screen mode, on completion,
 * on preparation and on error.
 */
package com.valrivel.lib_video.callback;

public interface StateChangeCallback {

    /**
     * videoview正常模式
     */
    void playerNormal();

    /**
     * videoview全屏模式
     */
    void playerFullScreen();
    void playCompleted();
    void playPrepared();

    void playError(String errorInfo);

}
