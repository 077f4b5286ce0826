/*
 * Adapts an X5WebView to BaseWebBridge, mirroring NativeWebAdapter method for method. Loading,
 * JavaScript calls and interfaces forward to the wrapped view, reload may go back instead, and
 * init opens CommonWebActivity through WebLauncher. Its one addition is onProgressChanged, which
 * reuses the progress value as a switch for the view's video fullscreen mode through the X5
 * extension.
 */
package com.solrino.module_web.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solrino.module_web.base.BaseWebBridge;
import com.solrino.module_web.service.WebLauncher;
import com.valrivel.lib_web.util.WebUtils;
import com.valrivel.lib_web.view.X5WebView;

import java.util.Map;

public class X5WebAdapter extends BaseWebBridge{
    X5WebView webView;
    public X5WebAdapter(X5WebView webView){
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
     * Same choice as the native adapter: it goes back when WebUtils.shouldGoBack accepts the
     * current URL and reloads otherwise.
     */
    @Override
    public void reload() {
        if (WebUtils.shouldGoBack(webView.getUrl())) {
            webView.goBack();
        } else {
            webView.reload();
        }
    }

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

        // Only progress values 0 and 1 act, and only when the X5 extension is available. Both turn
        // the small window off and start playback in the page; 0 selects X5 fullscreen and 1
        // standard fullscreen. Any other value, such as 50, leaves the video settings unchanged.
        if (webView.getX5WebViewExtension() != null) {
            if (newProgress == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("standardFullScreen",false);//true表示标准全屏，false表示X5全屏
                bundle.putBoolean("supportLiteWnd",false);//false：关闭小窗；true：开启小窗
                bundle.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams",bundle);
            } else if (1 == newProgress) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("standardFullScreen",true);//true表示标准全屏，false表示X5全屏
                bundle.putBoolean("supportLiteWnd",false);//false：关闭小窗；true：开启小窗
                bundle.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams",bundle);
            }
        }
    }

    @Override
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object,name);
    }
}
