/*
 * Adapts a NativeWebView to the BaseWebBridge interface so callers can drive it without knowing
 * the view type. Most methods forward straight to the wrapped view. Two do not: reload may
 * navigate back instead, and init opens CommonWebActivity through WebLauncher rather than touching
 * the view.
 */
package com.solrino.module_web.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solrino.module_web.base.BaseWebBridge;
import com.solrino.module_web.service.WebLauncher;
import com.valrivel.lib_web.util.WebUtils;
import com.valrivel.lib_web.view.NativeWebView;

import java.util.Map;

public class NativeWebAdapter extends BaseWebBridge{
    NativeWebView webView;
    public NativeWebAdapter(NativeWebView webView){
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url,additionalHttpHeaders);
    }

    /**
     * Goes back in history instead of reloading whenever WebUtils.shouldGoBack accepts the current
     * URL; otherwise it reloads the page in place.
     */
    @Override
    public void reload() {
        if (WebUtils.shouldGoBack(webView.getUrl())) {
            webView.goBack();
        } else {
            webView.reload();
        }
    }

    /**
     * Returns the top of the view hierarchy the web view is attached to, or the web view itself if
     * it has no parent.
     */
    @Override
    public View getView() {
        return webView.getRootView();
    }

    @Override
    public void init(Context context, Bundle extra) {
        WebLauncher.getInstance().openCommonWeb(context, extra);
    }

    @Override
    public void evaluateJs(String jsCode) {
        webView.runJs(jsCode);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // With refresh off, parent views (the refresh layout) are asked not to intercept touches.
        webView.requestDisallowInterceptTouchEvent(!enabled);
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object,name);
    }
}
