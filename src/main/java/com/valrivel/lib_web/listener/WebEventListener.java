/*
 * The screen implements this interface. UxWebChromeClient feeds it progress, and UxWebViewClient
 * feeds it start, finish, errors and links.
 */
package com.valrivel.lib_web.listener;

import android.net.Uri;

/**
 * What a page's load reports to the screen that shows it: start, progress, finish, failure, and
 * each link the page opens (which the screen may handle natively instead).
 */
public interface WebEventListener {

    void onPageStarted(String url);

    /**
     * Progress as the engine reports it, from 0 to 100.
     */
    void onProgressChanged(int progress);

    /**
     * Carries no URL, unlike onPageStarted.
     */
    void onPageFinished();

    /** The page itself failed (a network error code of WebViewClient, or an HTTP status). */
    void onPageError(int errorCode);

    /** True when the link was handled natively and the page must not load it. */
    boolean shouldOverrideUrl(Uri uri);

    /** Whether the screen shows its own error page for a failed load. */
    boolean isErrorHandlerEnabled();
}
