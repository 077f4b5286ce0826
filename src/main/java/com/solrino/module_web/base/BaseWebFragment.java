/*
 * Hosts a web page in a fragment and wires it to native code: initWebView builds the X5WebAdapter,
 * registers UxinJsCore on the page, installs the web event listener and client, binds the error
 * views and listens for the server becoming reachable. Messages the page posts to another window
 * travel over LiveBus as a WebEvent and are delivered only to the fragment whose window id
 * matches. Visibility changes are sent to the page as page_resume and page_pause, and an error
 * page is retried when the portal answers a ping. Links the page opens go first to
 * SchemeDispatcher through interceptUri.
 */
package com.solrino.module_web.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.solrino.module_web.R;
import com.solrino.module_web.adapter.X5WebAdapter;
import com.solrino.module_web.bridge.UxinJsCore;
import com.solrino.module_web.bus.WebEvent;
import com.solrino.module_web.receiver.NetworkChangedReceiver;
import com.solrino.module_web.ui.view.WebBridgeClient;
import com.solrino.module_web.ui.view.WebPageClient;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.router.scheme.SchemeDispatcher;
import com.valrivel.lib_base.util.DomainUtils;
import com.valrivel.lib_web.listener.WebEventListener;
import com.valrivel.lib_web.monitor.LoadMonitor;
import com.valrivel.lib_web.page.PageErrorHandler;
import com.valrivel.lib_web.view.X5WebFragment;
import com.valrivel.lib_web.view.X5WebView;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;
import com.valrivel.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要重写的方法：
 * 1. 断言拦截，参考 {@link #interceptUri(Uri)}
 *
 * <ul>
 *     <li>主动调用 js，请使用 {@link #callJs(String, Object...)}</li>
 *     <li>主动调用 native，参考 {@link com.solrino.module_web.bridge.UxinJsCore}</li>
 * </ul>
 */
@Route(path = "/Web/fragment/common")
public class BaseWebFragment extends X5WebFragment implements PageStatusHelper {

    /**
     * Native object the page calls under the name UxinJsCore; it is null until initWebView runs,
     * hence the check in onActivityResult.
     */
    public UxinJsCore jsCore;
    private PageStatusLayout statusLayout;
    private X5WebAdapter webAdapter;
    /**
     * Default handler; replace it through setPageErrorHandler before initWebView, because the
     * error views are bound only there.
     */
    private PageErrorHandler pageErrorHandler = new PageErrorHandler();
    /**
     * Current time in milliseconds as text, set in initWebView; used as this window's address for
     * messages between windows.
     */
    private String windowId;
    private SmartRefreshLayout refreshLayout;
    private View errorLayout;
    private View loadingView;
    /**
     * Registered in initWebView and unregistered in onDestroy.
     */
    private final NetworkChangedReceiver networkReceiver = NetworkChangedReceiver.newInstance();

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public PageErrorHandler getPageErrorHandler() {
        return pageErrorHandler;
    }

    public void setPageErrorHandler(PageErrorHandler pageErrorHandler) {
        this.pageErrorHandler = pageErrorHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment_web_view, container, false);
        statusLayout = view.findViewById(R.id.web_load_status);
        refreshLayout = view.findViewById(R.id.web_smart_refresh);
        // Pull-to-refresh reloads the page and ends the refresh animation at once, without waiting
        // for the load to finish.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        errorLayout = view.findViewById(R.id.webview_error_layout);
        this.loadingView = view.findViewById(R.id.web_start_loading);
        return view;
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        webAdapter.reload();
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated so a client is in place while the base class runs;
        // initWebView later replaces it with a WebBridgeClient.
        setWebClient(new WebPageClient());
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned on only when a web config exists and asks for it; otherwise
        // the layout keeps its own setting.
        if (this.getWebConfig() == null || !this.getWebConfig().isPullRefreshEnabled()) {
            return;
        }
        this.refreshLayout.setEnableRefresh(true);
    }

    public X5WebAdapter getWebAdapter() {
        return webAdapter;
    }

    @Override
    protected void initWebView() {
        setWindowId(String.valueOf(System.currentTimeMillis()));
        // The adapter must exist before initJsCore, which hands it to the JS core.
        webAdapter = new X5WebAdapter(webView);
        initJsCore(getActivity(), webView);
        setWebEventListener(webClientListener);
        super.initWebView();
        // Replaces the WebPageClient set in onViewCreated with one tied to this fragment's
        // adapter.
        setWebClient(new WebBridgeClient(this.webAdapter));
        // A page error handler must be set before initWebView for the error views to be bound.
        if (this.getPageErrorHandler() != null && this.getPageErrorHandler().isEnabled()) {
            getPageErrorHandler().bindViews(errorLayout, refreshLayout, false);
        }
        // When the server is reported reachable, the error state is cleared and the page is
        // reloaded on the UI thread; a null activity means the fragment is detached, so nothing is
        // done.
        networkReceiver.register(this.getActivity(), new NetworkChangedReceiver.NetworkStateListener() {
            @Override
            public void onNetworkConnected() {
            }

            @Override
            public void onServerReachable() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageErrorHandler.reset();
                        webAdapter.reload();
                    }
                });
            }
        });
    }

    private void initJsCore(Activity activity, X5WebView webView) {
        // The core observes this fragment's lifecycle and is exposed to page scripts as
        // UxinJsCore.
        this.jsCore = new UxinJsCore(activity);
        this.getLifecycle().addObserver(jsCore);
        webView.addJavascriptInterface(jsCore, "UxinJsCore");
        jsCore.setWebView(webAdapter);
        // Only window messages, the window id and back navigation act here; the other callbacks do
        // nothing in this class.
        jsCore.setWindowListener(new WebViewCallback() {
            @Override
            public void onCloseWindowNoAnim() {
            }

            @Override
            public void onCloseWindow() {
            }

            @Override
            public void onPlayVideo(String params) {

            }

            @Override
            public void onWindowMessage(String windowId, String message) {
                // Posts the page's message on LiveBus together with the id the page named and this
                // fragment's own id; the observer in subscribeWebEvents of the fragment with the
                // target id picks it up.
                LiveBus.get(WebEvent.class).post(new WebEvent(windowId, getWindowId(), message));
            }

            @Override
            public void onSetVideoDisplay(boolean show) {

            }

            @Override
            public void onPlayAudio(String params) {

            }

            @Override
            public void onShowMoreView(Bundle bundle) {

            }

            @Override
            public String getWindowIdForCallback() {
                return BaseWebFragment.this.getWindowId();
            }

            @Override
            public void onSetStatusBarColor(String color) {

            }

            @Override
            public void onSetProgressBarEnabled(boolean enable) {

            }

            @Override
            public void onSetHeaderVisible(boolean visible) {

            }

            @Override
            public void onSetBackKeyEnabled(boolean enable) {

            }

            @Override
            public void onHeaderTextChanged(String headerText) {

            }

            @Override
            public void onNeedDirectReturn() {

            }

            @Override
            public void onBack() {
                // Goes back in the web view history only when there is a page to return to.
                if (webView != null && webView.canNavigateBack()) {
                    webView.navigateBack();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is bound to this fragment's lifecycle, so it stops together with the
        // fragment.
        subscribeWebEvents();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (getWebAdapter() != null) {
                // Tells the page that it is visible again.
                getWebAdapter().dispatchNativeMessage("page_resume", "");
            }

            // 错误页可见时，门户可达后重新加载
            if (errorLayout.getVisibility() == View.VISIBLE) {
                // The portal is read on the UI thread; the ping runs on a new thread because it
                // blocks, and the reset and reload are posted back to the UI thread.
                Domain portal = DomainUtils.getDomain();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (portal != null && NetworkUtils.isAvailableByPing(portal.getPortal_url().replace("https://", ""))) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pageErrorHandler.reset();
                                    webAdapter.reload();
                                }
                            });
                        }
                    }
                }).start();

            }

        } else {
            if (getWebAdapter() != null) {
                // Tells the page that it is hidden.
                getWebAdapter().dispatchNativeMessage("page_pause", "");
            }
        }
    }

    @Override
    public void onDestroy() {
        networkReceiver.unregister(getActivity());
        super.onDestroy();
    }

    private void subscribeWebEvents() {
        LiveBus.get(WebEvent.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object object) {
                onWebEvent((WebEvent) object);
            }

            public void onWebEvent(WebEvent webEvent) {
                String sender = webEvent.getWindowIdSender();
                // Events addressed to other windows are ignored; the sender's id goes to the page
                // as source.
                if (!TextUtils.equals(webEvent.getWindowIdTarget(), BaseWebFragment.this.getWindowId())) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("source", sender);
                    json.put("message", webEvent.getMessage());
                    // 转义后放入 js 单引号字符串
                    String escaped = json.toString().replace("\\", "\\\\").replace("'", "\\'");
                    // JSONObject already escapes double quotes and line breaks; the extra escaping
                    // keeps the text whole inside the single-quoted argument, e.g. a message it's
                    // has its ' written as \', so the page receives the JSON text unchanged.
                    webAdapter.evaluateJs("javascript:onUxWindowMessage('" + escaped + "')");
                } catch (JSONException e) {
                    // A failed put is only printed, and the page gets no call.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsCore != null) {
            jsCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean interceptUri(Uri uri) {
        // Returns true when the scheme dispatcher takes the URI; shouldOverrideUrl passes this
        // result on unchanged.
        if (SchemeDispatcher.getInstance().dispatch(uri)) {
            return true;
        }
        return false;
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        return statusLayout;
    }

    WebEventListener webClientListener = new WebEventListener() {
        @Override
        public void onPageFinished() {
            // Hides the progress bar and ends the LoadMonitor record.
            if (getProgressView() != null) {
                getProgressView().hide();
            }
            LoadMonitor.getInstance().finish();
        }

        @Override
        public boolean shouldOverrideUrl(Uri uri) {
            return BaseWebFragment.this.interceptUri(uri);
        }

        @Override
        public void onPageError(int errorCode) {
            if (getProgressView() != null) {
                getProgressView().hide();
            }

            // Errors reach the handler only when it is set and enabled, the same test that
            // isErrorHandlerEnabled reports.
            if (getPageErrorHandler() != null && getPageErrorHandler().isEnabled()) {
                getPageErrorHandler().onError(errorCode);
            }

        }

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onProgressChanged(int progress) {
            // Logs each progress step to LoadMonitor before updating the bar.
            LoadMonitor.getInstance().record("开始渲染页面-" + progress);

            if (getProgressView() != null) {
                getProgressView().setProgress(progress);
            }
        }

        @Override
        public boolean isErrorHandlerEnabled() {
            return getPageErrorHandler() != null && getPageErrorHandler().isEnabled();
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // The page is loaded only while the fragment is attached to a context.
        if (getContext() != null) {
            loadPage();
        }
    }

    @Override
    public void loadUrl(String url) {
        // The status layout is switched to content before each load so that an earlier error or
        // loading state does not cover the page.
        if (this.getStatusLayout() != null) {
            this.getStatusLayout().showContent();
        }
        super.loadUrl(url);
    }

    public void callJs(String command, Object... args) {
        // Does nothing until initWebView has created the adapter.
        if (this.getWebAdapter() != null) {
            getWebAdapter().invokeJs(command, args);
        }
    }

    public void showStartLoading() {
        // Works only after onCreateView has found the view; nothing in this class hides it again.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
