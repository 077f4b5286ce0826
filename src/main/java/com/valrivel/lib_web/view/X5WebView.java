/*
 * A WebView of the X5 SDK that both constructors configure through init. It adds a runJs that
 * evaluates script on the main thread, and wrappers for back navigation.
 */
package com.valrivel.lib_web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's page view on the X5 SDK's WebView: scripts, DOM storage and zoomable wide pages are on,
 * and native code reaches the page's script through {@link #runJs}.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays a page out at its own declared width and starts
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets media start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Evaluates a script (e.g. "javascript:onUxWindowId('1')") in the page; callable from any
     * thread, it runs on the main thread.
     */
    public void runJs(final String js) {
        // Off the main thread, post queues the call on the view and returns at once. The result is
        // discarded in both branches.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(() -> evaluateJavascript(js, null));
        }
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }
}
