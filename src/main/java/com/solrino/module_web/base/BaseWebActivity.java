/*
 * Hosts a web page in a fragment and answers its requests. onCreate sets up the status bar and
 * header, then reuses or adds the page fragment; once that fragment's view exists, initWebViews
 * wires the page client, the JS core listener and the window bridge, and hands the adapter to
 * onPageInit. Calls from the core arrive through windowListener, which posts view work to the UI
 * thread and shares fixedTitle, backKeyEnabled and directReturn with goBack, onBackPressed and
 * onPageTitle. Subclasses adjust it through getLayoutId, isFullScreen, initWebViewClient and
 * onPageInit, and get media requests after setMediaCallback.
 */
package com.solrino.module_web.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.solrino.module_web.R;
import com.solrino.module_web.bus.WebEvent;
import com.solrino.module_web.callback.WebMediaCallback;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_web.client.UxWebViewClient;
import com.valrivel.lib_web.view.WebProgressView;
import com.valrivel.lib_web.view.X5WebView;

/**
 * A web window: a header (back, title, more) over a {@link BaseWebFragment} that shows the page
 * of the extra "url" with the JS core. The window answers what its page asks through the core
 * (close, header text and visibility, status bar colour, back handling, window messages, the
 * media players of subclasses through {@link #setMediaCallback}).
 * <p>
 * Extras: "url", "title" (a fixed header title; without it the page's own title shows),
 * "showHeader" (default true), "screenMode" (above 0: full screen, no header and the page under
 * the status bar).
 */
public class BaseWebActivity extends AppCompatActivity {

    /** The page's view, from the time the page is set up ({@link #initWebViews}). */
    protected X5WebView webView;
    /** The page client {@link #initWebViewClient} makes; it decides which links the page opens. */
    protected UxWebViewClient webViewClient;

    /**
     * Set in onCreate; the windowListener methods that touch it assume onCreate has run.
     */
    private BaseWebFragment webFragment;
    /**
     * Rebuilt each time initWebViews runs, so getWebBridge returns null before the page's view
     * exists.
     */
    private WebWindowBridge webBridge;
    /**
     * Null until a subclass calls setMediaCallback; media requests that arrive earlier are
     * dropped.
     */
    private WebMediaCallback mediaCallback;
    private TextView titleView;
    /**
     * True once the window has a title of its own, from the extra or a setHeaderText request; from
     * then on onPageTitle leaves the header alone.
     */
    private boolean fixedTitle;
    /**
     * Both flags are written from the core's thread and read on the UI thread without posting,
     * hence volatile.
     */
    private volatile boolean backKeyEnabled = true;
    private volatile boolean directReturn;

    protected int getLayoutId() {
        return R.layout.web_activity_web_view;
    }

    /** The view that takes the status bar's place above the header. */
    protected View getStatusBarView() {
        return findViewById(R.id.statusBar);
    }

    /** Full screen: no header, and the page reaches under the (transparent) status bar. */
    protected boolean isFullScreen() {
        // Any positive screenMode counts, 2 as well as 1; a missing extra reads 0 and gives the
        // normal window.
        return getIntent().getIntExtra("screenMode", 0) > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in first because setupStatusBar and initHeader look up its views.
        setContentView(getLayoutId());
        setupStatusBar();
        initHeader();
        FragmentManager fragments = getSupportFragmentManager();
        // Registered before the fragment is found or added. It compares against webFragment, so
        // initWebViews runs each time the page fragment's view is created, again after recreation.
        // false limits it to fragments of this manager.
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedState) {
                if (f == webFragment) {
                    initWebViews();
                }
            }
        }, false);
        // After recreation the manager has already restored the fragment, so a new one is added
        // only on first creation.
        webFragment = (BaseWebFragment) fragments.findFragmentById(R.id.web_fragment_container);
        if (webFragment == null) {
            webFragment = new BaseWebFragment();
            webFragment.setArguments(pageArguments());
            fragments.beginTransaction().add(R.id.web_fragment_container, webFragment).commitNow();
        }
    }

    /** The page's arguments: the window's extras; a full-screen page does not reload on a pull. */
    private Bundle pageArguments() {
        // The extras are copied so that adding pullRefresh leaves the intent's own bundle
        // unchanged.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        // An explicit pullRefresh extra wins; otherwise screenMode 1 gives false and a normal
        // window gives true.
        if (!args.containsKey("pullRefresh")) {
            args.putBoolean("pullRefresh", !isFullScreen());
        }
        return args;
    }

    /** A transparent status bar; the status bar view keeps its height unless the page is full screen. */
    protected void setupStatusBar() {
        // Dark status bar text suits the default header; onSetStatusBarColor may switch it later.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        View statusBar = getStatusBarView();
        if (statusBar == null) {
            return;
        }
        if (isFullScreen()) {
            statusBar.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        // The view takes the transparent bar's height so the header starts below it; in full
        // screen it is hidden, and the page reaches the top.
        params.height = ImmersionBar.getStatusBarHeight(this);
        statusBar.setLayoutParams(params);
    }

    private void initHeader() {
        titleView = findViewById(R.id.tvWebTitle);
        View back = findViewById(R.id.igvWebBack);
        if (back != null) {
            back.setOnClickListener(v -> goBack());
        }
        String title = getIntent().getStringExtra("title");
        // An empty extra counts as no title, so the page's own title shows.
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            setTitleText(title);
        }
        // Full screen always hides the header; otherwise showHeader decides, defaulting to
        // visible.
        setHeaderVisible(!isFullScreen() && getIntent().getBooleanExtra("showHeader", true));
    }

    private void setHeaderVisible(boolean visible) {
        View header = findViewById(R.id.rlWebHeader);
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The page's view is made and its load started: takes the view, installs the window's page
     * client, makes the window the JS core's listener, then {@link #onPageInit}.
     */
    protected void initWebViews() {
        webView = webFragment.getWebView();
        // The client is made after webView is taken, so a subclass's initWebViewClient can use it;
        // a null client leaves the fragment's own client in place.
        initWebViewClient();
        if (webViewClient != null) {
            webFragment.setWebViewClient(webViewClient);
        }
        if (webFragment.jsCore != null) {
            webFragment.jsCore.setWindowListener(windowListener);
        }
        // The bridge reads the same intent as the window and owns the more button's visibility.
        webBridge = new WebWindowBridge(getIntent(), findViewById(R.id.igvWebMore));
        onPageInit(webFragment.getWebAdapter());
    }

    protected void initWebViewClient() {
        webViewClient = new UxWebViewClient(webView, this);
    }

    /** The page's bridge adapter is ready. */
    protected void onPageInit(BaseWebBridge bridge) {
    }

    public WebWindowBridge getWebBridge() {
        return webBridge;
    }

    /** Where the page's media requests go (a window with players). */
    public void setMediaCallback(WebMediaCallback callback) {
        this.mediaCallback = callback;
    }

    /** Back in the page's history, or out of the window when there is none or the page asked so. */
    public void goBack() {
        // directReturn skips the history so back leaves at once; with no view yet the window also
        // closes.
        if (!directReturn && webView != null && webView.canNavigateBack()) {
            webView.navigateBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the page has disabled the back key, the press is swallowed: neither goBack nor the
        // default handling runs.
        if (backKeyEnabled) {
            goBack();
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The page's own title, shown unless the window has a fixed one (an address is no title). */
    public void onPageTitle(String title) {
        if (fixedTitle || TextUtils.isEmpty(title) || title.contains("://")
                || (webView != null && title.equals(webView.getUrl()))) {
            return;
        }
        setTitleText(title);
    }

    /** Calls the page's function with the arguments (see {@link BaseWebBridge#invokeJs}). */
    public void callJs(String method, Object... args) {
        if (webFragment != null) {
            webFragment.callJs(method, args);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the fragment's own requests reach it through super.
        if ((requestCode >> 16) == 0 && webFragment != null && webFragment.jsCore != null) {
            webFragment.jsCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The window's answers to the JS core (each method notes the page request it serves). The
     * core may call from the bridge's thread.
     */
    private final WebViewCallback windowListener = new WebViewCallback() {

        /** closeWindowNoAnim */
        @Override
        public void onCloseWindowNoAnim() {
            // Finishing first and then setting the transition to 0, 0 removes the closing
            // animation.
            runOnUiThread(() -> {
                finish();
                overridePendingTransition(0, 0);
            });
        }

        /** closeWindow */
        @Override
        public void onCloseWindow() {
            runOnUiThread(BaseWebActivity.this::finish);
        }

        /** playVideoForWindow */
        @Override
        public void onPlayVideo(String params) {
            runOnUiThread(() -> {
                if (mediaCallback != null) {
                    mediaCallback.onPlayVideo(params);
                }
            });
        }

        /** postWindowMessage: to the window of the id, from this one. */
        @Override
        public void onWindowMessage(String windowId, String message) {
            // Posted from the caller's thread without switching; the sender id is this window's
            // own.
            LiveBus.get(WebEvent.class).post(new WebEvent(windowId, getWindowIdForCallback(), message));
        }

        /** setVideoDisplay */
        @Override
        public void onSetVideoDisplay(boolean show) {
            runOnUiThread(() -> {
                if (mediaCallback != null) {
                    mediaCallback.onSetMediaVisible(show);
                }
            });
        }

        /** playAudioForWindow */
        @Override
        public void onPlayAudio(String params) {
            runOnUiThread(() -> {
                if (mediaCallback != null) {
                    mediaCallback.onPlayAudio(params);
                }
            });
        }

        /** showMoreView: the header's more button; a tap is the page's native message "more_view". */
        @Override
        public void onShowMoreView(Bundle bundle) {
            runOnUiThread(() -> {
                View more = findViewById(R.id.igvWebMore);
                if (more == null) {
                    return;
                }
                // The title serves both as the button's accessibility text and as the payload of
                // the message sent on tap.
                more.setContentDescription(bundle.getString("title"));
                more.setOnClickListener(v -> {
                    // The adapter is looked up at tap time, so a tap before the page is ready
                    // sends nothing.
                    if (webFragment.getWebAdapter() != null) {
                        webFragment.getWebAdapter().dispatchNativeMessage("more_view", bundle.getString("title"));
                    }
                });
                more.setVisibility(View.VISIBLE);
            });
        }

        /** getWindowId */
        @Override
        public String getWindowIdForCallback() {
            // Reads the fragment directly and may run on the core's thread.
            return webFragment.getWindowId();
        }

        /** setStatusBarColor: "#RRGGBB"; dark status bar text on a light colour. */
        @Override
        public void onSetStatusBarColor(String color) {
            runOnUiThread(() -> {
                try {
                    int value = Color.parseColor(color);
                    View statusBar = getStatusBarView();
                    if (statusBar != null) {
                        statusBar.setBackgroundColor(value);
                    }
                    // A luminance above 0.5 picks dark text: #FFFFFF (luminance 1) gets dark text,
                    // and #000000 (0) gets light text.
                    ImmersionBar.with(BaseWebActivity.this)
                            .statusBarDarkFont(ColorUtils.calculateLuminance(value) > 0.5).init();
                } catch (IllegalArgumentException e) {
                    // An unparsable colour such as "#12345" leaves the bar as it was.
                    Logger.warn("setStatusBarColor: not a colour: " + color);
                }
            });
        }

        /** setProgressBarStatus */
        @Override
        public void onSetProgressBarEnabled(boolean enable) {
            runOnUiThread(() -> {
                WebProgressView progress = webFragment.getProgressView();
                if (progress != null) {
                    progress.setEnabled(enable);
                }
            });
        }

        /** setHeaderStatus */
        @Override
        public void onSetHeaderVisible(boolean showHeader) {
            runOnUiThread(() -> setHeaderVisible(showHeader));
        }

        /** setPhysicalReturnStatus: whether the back key works. */
        @Override
        public void onSetBackKeyEnabled(boolean enable) {
            // Takes effect on the next back press; only a flag changes, so no UI thread is needed.
            backKeyEnabled = enable;
        }

        /** setHeaderText */
        @Override
        public void onHeaderTextChanged(String headerText) {
            runOnUiThread(() -> {
                // Header text from the page fixes the title, so later page titles no longer
                // replace it.
                fixedTitle = true;
                setTitleText(headerText);
            });
        }

        /** needDirectReturn: back leaves the window rather than the page. */
        @Override
        public void onNeedDirectReturn() {
            // Nothing in the window resets it, so back leaves the window for the rest of its life.
            directReturn = true;
        }

        /** navigateBack */
        @Override
        public void onBack() {
            runOnUiThread(BaseWebActivity.this::goBack);
        }
    };
}
