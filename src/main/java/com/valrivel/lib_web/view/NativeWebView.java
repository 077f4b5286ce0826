/*
 * A system WebView that switches on JavaScript and DOM storage in its constructor. Its runJs moves
 * script evaluation onto the main thread.
 */
package com.valrivel.lib_web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's page view on the system WebView, for pages kept off X5: scripts and DOM storage are
 * on, and native code reaches the page's script through {@link #runJs}.
 */
public class NativeWebView extends WebView {

    public NativeWebView(Context context) {
        // Delegates to the two-argument constructor, so both ways of creating the view apply the
        // same settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** Evaluates a script in the page; callable from any thread, it runs on the main thread. */
    public void runJs(final String js) {
        // Off the main thread, post queues the evaluation on the view and returns at once. The
        // callback is null in both branches, so no result ever comes back.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(() -> evaluateJavascript(js, null));
        }
    }
}
