/*
 * Both shouldOverrideUrlLoading variants go through handleUrl, so old and new engines follow one
 * rule for links. Page start, finish and errors are forwarded to an optional WebEventListener.
 * Errors reach the listener in two forms, a network error code or an HTTP status of the main
 * frame, both through onPageError. The activity also launches the apps that open non-web links.
 */
package com.valrivel.lib_web.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrivel.lib_log.Logger;
import com.valrivel.lib_web.listener.WebEventListener;
import com.valrivel.lib_web.view.X5WebView;

/**
 * The page client of the app's web views: reports the load to the screen's
 * {@link WebEventListener} and decides, in {@link #handleUrl}, which links the page must not load.
 */
public class UxWebViewClient extends WebViewClient {

    protected final X5WebView webView;
    protected final Activity activity;
    private WebEventListener listener;

    public UxWebViewClient(X5WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void setWebEventListener(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * True when the link is handled here and the page must not load it: the screen's own links
     * first, then links of other apps' schemes (tel:, mailto:, ...), which go to the app that
     * opens them. Web addresses load in the page.
     */
    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        // The screen sees every link before the scheme test, so it can take over even web
        // addresses.
        if (listener != null && listener.shouldOverrideUrl(uri)) {
            return true;
        }
        String scheme = uri.getScheme();
        // A link with no scheme, such as a relative path, also stays in the page.
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Logger.warn("no app opens " + url);
        }
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Older engines call this string variant; it shares handleUrl with the request variant.
        return handleUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request's Uri is turned back into a string and parsed again in handleUrl.
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    /** A network failure of the page (the engine calls this one for the main frame only). */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Logged even when no listener is set.
        Logger.warn("page error " + errorCode + " " + description + ": " + failingUrl);
        if (listener != null) {
            // The codes here are WebViewClient's negative ERROR_ constants, so a listener can tell
            // them from an HTTP status, which is positive.
            listener.onPageError(errorCode);
        }
    }

    /** An HTTP error answer: a failure of the page when it is the page itself, not a resource. */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        // Failed images, scripts and other subresources are ignored; without a listener the error
        // isn't even logged.
        if (request.isForMainFrame() && listener != null) {
            Logger.warn("page answered " + response.getStatusCode() + ": " + request.getUrl());
            listener.onPageError(response.getStatusCode());
        }
    }
}
