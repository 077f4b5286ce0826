/*
 * Passes each load progress update on to one optional WebEventListener, after the platform's own
 * handling. Updates that arrive before setWebEventListener is called are dropped.
 */
package com.valrivel.lib_web.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrivel.lib_web.listener.WebEventListener;

/**
 * The browser-side client of the app's web views: reports the load progress to the screen's
 * {@link WebEventListener}. Screens extend it for titles and the like.
 */
public class UxWebChromeClient extends WebChromeClient {

    private WebEventListener listener;

    public void setWebEventListener(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            // The value is passed as the engine reports it, from 0 to 100.
            listener.onProgressChanged(newProgress);
        }
    }
}
