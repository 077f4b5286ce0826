package com.solrino.module_web.callback;

/**
 * Events a web view reports to its host, one method per event.
 */
public interface WebViewCallback {
    void onTitleReceived(String title);
    void onUrlLoaded(String url);
    void onStateChanged(boolean show);
}
