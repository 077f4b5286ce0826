/*
 * Stand-in for the Tencent X5 browser SDK's WebView (com.tencent.tbs:tbssdk, whose classes are not
 * served: Maven Central has only its POM). Without the X5 core the SDK's WebView runs on the
 * system's android.webkit.WebView; this stand-in is that fallback: the system WebView itself, with
 * no X5 extension.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The X5 core's extra controls; null while the page runs on the system WebView (always here). */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }
}
