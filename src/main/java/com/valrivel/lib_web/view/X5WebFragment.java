/*
 * Drives an X5WebView through the fragment lifecycle. onCreate reads a WebConfig from the
 * arguments; onViewCreated finds the views and runs initWebView and then initData; onDestroyView
 * detaches and destroys the view. The two clients and the event listener may be set before or
 * after the view exists, and whichever setter runs later does the wiring. Resume, pause, hidden
 * state and the visible hint all feed one dispatcher, which reports a visibility only when it
 * differs from the last one reported.
 */
package com.valrivel.lib_web.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrivel.lib_web.R;
import com.valrivel.lib_web.client.UxWebChromeClient;
import com.valrivel.lib_web.client.UxWebViewClient;
import com.valrivel.lib_web.config.WebConfig;
import com.valrivel.lib_web.listener.WebEventListener;
import com.valrivel.lib_web.monitor.LoadMonitor;

/**
 * A page in an {@link X5WebView}. The subclass gives the view (holding {@code x5_web_view} and
 * {@code web_progress}); this class sets the view up ({@link #initWebView}), loads the page of
 * its arguments ({@link #initData}), lets {@link #interceptUri} keep links from loading, and
 * reports when the page comes into view or leaves it ({@link #onVisibilityChanged}: resumed,
 * shown, or the visible tab).
 */
public class X5WebFragment extends Fragment {

    protected X5WebView webView;
    private WebProgressView progressView;
    private WebConfig webConfig;
    private WebEventListener webEventListener;
    private UxWebChromeClient webClient;
    private UxWebViewClient webViewClient;
    /**
     * The last visibility reported to onVisibilityChanged. Null means nothing has been reported
     * for the current view, so the first dispatch always goes through.
     */
    private Boolean visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; loadPage tolerates a null config.
        webConfig = WebConfig.from(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.x5_web_view);
        progressView = view.findViewById(R.id.web_progress);
        // Order matters: the clients are installed before initData can start a load, so events of
        // the first page reach them.
        initWebView();
        initData();
    }

    /** Installs the clients on the view; subclasses add to it before or after. */
    protected void initWebView() {
        // Reuses a client handed to setWebViewClient before the view existed. Otherwise a default
        // UxWebViewClient is made for this view and activity.
        if (webViewClient == null) {
            webViewClient = new UxWebViewClient(webView, getActivity());
        }
        // Goes through the setter so that the current event listener is attached to the client as
        // it is installed.
        setWebViewClient(webViewClient);
        if (webClient != null) {
            setWebClient(webClient);
        }
    }

    /** Loads the page of the arguments; subclasses load it through {@link #loadPage()}. */
    protected void initData() {
    }

    protected void loadPage() {
        // Nothing loads when the config is missing or its url is null or empty.
        String url = webConfig != null ? webConfig.getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        // Each load through this method is first recorded in LoadMonitor, with the url appended to
        // the label.
        LoadMonitor.getInstance().record("加载页面-" + url);
        webView.loadUrl(url);
    }

    /** True keeps the page from loading the link (it was handled natively). */
    protected boolean interceptUri(Uri uri) {
        return false;
    }

    /** The page came into view (true) or left it (false). */
    protected void onVisibilityChanged(boolean visible) {
    }

    private void dispatchVisibility(boolean nowVisible) {
        // Ignores calls made before the view exists, and also repeats. For example, onResume
        // followed by setUserVisibleHint(true) while resumed reports true once.
        if (webView == null || (visible != null && visible == nowVisible)) {
            return;
        }
        visible = nowVisible;
        onVisibilityChanged(nowVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Resuming alone is not enough. A hidden fragment, or a tab that is not the visible one,
        // stays unreported until onHiddenChanged or setUserVisibleHint makes it visible while
        // resumed.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Leaving is reported on every pause whatever the hidden state; the dispatcher drops it
        // only if false was the last report.
        dispatchVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a resumed fragment reports here; a change made while paused is picked up by the
        // check in onResume.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        // Resetting to null lets a recreated view report its first visibility even if it matches
        // the last one reported.
        visible = null;
        super.onDestroyView();
    }

    /** The browser-side client (progress, title); installed now or when the view is set up. */
    public void setWebClient(UxWebChromeClient client) {
        this.webClient = client;
        if (webView != null) {
            // With no view yet, the client is only stored; initWebView calls this again later and
            // attaches the listener then.
            client.setWebEventListener(webEventListener);
            webView.setWebChromeClient(client);
        }
    }

    /** The page client (load events, links); installed now or when the view is set up. */
    public void setWebViewClient(UxWebViewClient client) {
        this.webViewClient = client;
        if (webView != null) {
            client.setWebEventListener(webEventListener);
            webView.setWebViewClient(client);
        }
    }

    /** Where the clients report the page's load; set before {@link #initWebView} or with them. */
    public void setWebEventListener(WebEventListener listener) {
        this.webEventListener = listener;
        // Pushes the listener into clients that are already set, so a listener given after
        // initWebView still receives their events.
        if (webViewClient != null) {
            webViewClient.setWebEventListener(listener);
        }
        if (webClient != null) {
            webClient.setWebEventListener(listener);
        }
    }

    public WebConfig getWebConfig() {
        return webConfig;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public WebProgressView getProgressView() {
        return progressView;
    }
}
