/*
 * BaseWebActivity forwards each request here on the UI thread, only once setMediaCallback has been
 * called.
 */
package com.solrino.module_web.callback;

/**
 * The page's media requests, for a window with players, one method per request.
 */
public interface WebMediaCallback {
    void onPlayAudio(String params);
    void onPlayVideo(String params);
    void onSetMediaVisible(boolean show);
}
