/*
 * Forwards each load-progress value to the X5WebAdapter after the inherited handling has run. The
 * adapter is fixed at construction.
 */
package com.solrino.module_web.ui.view;

import android.webkit.WebView;

import com.solrino.module_web.adapter.X5WebAdapter;

/**
 * The page client once the bridge is set up: the load progress also reaches the bridge's adapter
 * (which sets the X5 core's video parameters).
 */
public class WebBridgeClient extends WebPageClient {

    private final X5WebAdapter adapter;

    public WebBridgeClient(X5WebAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Runs after super, so the adapter gets the same value the base client has just handled.
        adapter.onProgressChanged(newProgress);
    }
}
