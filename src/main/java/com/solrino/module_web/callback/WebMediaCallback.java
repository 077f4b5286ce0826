package com.solrino.module_web.callback;

/**
 * The page's media requests, for a window with players, one method per request.
 */
public interface WebMediaCallback {
    void onTitleReceived(String title);
    void onUrlLoaded(String url);
    void onStateChanged(boolean show);
}
