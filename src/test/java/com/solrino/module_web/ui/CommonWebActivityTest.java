/*
 * Drives the web window through its route against the stub server and plays the browser engine's
 * part by hand, because Robolectric's WebView loads nothing. open() routes to /Web/common, builds
 * the started activity and settles it. serve() fetches the view's last loaded URL off the main
 * thread and replays the engine callbacks on the view's clients: page started, then progress and
 * title or an HTTP error, then page finished. windowIdOf() asks the JS core for its window id and
 * reads the script it answers with. Each test checks the outcome on views, reload counts and the
 * last JavaScript the view evaluated.
 */
package com.solrino.module_web.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.bridge.UxinJsCore;
import com.solrino.module_web.service.WebLauncher;
import com.valrivel.AppTestCase;
import com.valrivel.lib_web.view.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web window (/Web/common) on the stub server's pages, with the JS core attached. */
public class CommonWebActivityTest extends AppTestCase {

    /** The window as its route opens it. */
    private ActivityController<CommonWebActivity> open(String url, String title) {
        // The intent is taken from the application's queue of started activities, so a test that
        // opens two windows gets them back in the order it opened them.
        ARouter.getInstance().build("/Web/common").withString("url", url).withString("title", title).navigation();
        Intent intent = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; settle(200) then runs two fake 100 ms steps of
        // main-looper tasks posted during start-up.
        ActivityController<CommonWebActivity> controller = Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
        settle(200);
        return controller;
    }

    private static X5WebView webView(Activity activity) {
        return activity.findViewById(R.id.x5_web_view);
    }

    private static BaseWebFragment page(CommonWebActivity activity) {
        return (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_fragment_container);
    }

    /**
     * Only the most recent script is kept, so each assertion on it has to come straight after the
     * call that produced it.
     */
    private static String lastJs(Activity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /**
     * Plays the browser engine's part (Robolectric's WebView loads nothing): fetches the page the
     * view last loaded from the stub server and reports it to the view's clients as the engine does.
     */
    private static void serve(X5WebView view) {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        // answer[0] holds the status as text and answer[1] the body; offMain blocks until the
        // background thread returns both.
        String[] answer = offMain(() -> fetch(url));
        int status = Integer.parseInt(answer[0]);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(view, url, null);
        // Statuses below 400 count as loaded and report progress 60, the title, then 100; the
        // title is the first <title> content, or the URL when the page has none. Statuses of 400
        // and above become an HTTP error carrying the real status, a fixed reason phrase and no
        // body.
        if (status < 400) {
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(answer[1]);
            shadow.getWebChromeClient().onProgressChanged(view, 60);
            shadow.getWebChromeClient().onReceivedTitle(view, title.find() ? title.group(1) : url);
            shadow.getWebChromeClient().onProgressChanged(view, 100);
        } else {
            client.onReceivedHttpError(view, request(url), new WebResourceResponse("text/html", "utf-8",
                    status, "Service Unavailable", Collections.emptyMap(), null));
        }
        // onPageFinished is sent in both branches, after the success or error callbacks.
        client.onPageFinished(view, url);
    }

    private static String[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        // The error stream can be null; the loop condition then stops at once and the body stays
        // empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read() gives -1 at the end of the stream, and the > 0 test also stops on a zero-length
        // read.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        // Decoding as UTF-8 keeps non-ASCII titles intact for the title assertions.
        return new String[]{String.valueOf(status), body.toString(StandardCharsets.UTF_8.name())};
    }

    /** A main-frame request for the URL, as the engine hands it to the page client. */
    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture, not a redirect and with no headers; it serves as
        // the argument to both shouldOverrideUrlLoading and onReceivedHttpError.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String windowIdOf(CommonWebActivity activity) {
        // The JS core answers with onUxWindowId('<digits>'); the pattern is anchored at both ends,
        // so any other script fails the assertion, which prints the script it saw.
        page(activity).jsCore.postMessage("{\"method\":\"getWindowId\",\"params\":{}}");
        Matcher id = Pattern.compile("^javascript:onUxWindowId\\('(\\d+)'\\)$").matcher(lastJs(activity));
        assertTrue(lastJs(activity), id.find());
        return id.group(1);
    }

    @Test
    public void thePageLoadsWithTheCoreShowsItsTitleAndAPullReloadsIt() {
        // The stub page for this name carries the name as its <title>, which the title assertion
        // below relies on.
        String url = server.web.url("作业通知");
        CommonWebActivity activity = open(url, null).get();
        X5WebView view = webView(activity);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getJavascriptInterface("UxinJsCore") instanceof UxinJsCore);

        serve(view);
        assertEquals("作业通知", ((TextView) activity.findViewById(R.id.tvWebTitle)).getText().toString());
        // The progress bar is gone once serve() has reported progress 100.
        assertEquals(View.GONE, activity.findViewById(R.id.web_progress).getVisibility());
        assertEquals(page(activity).getWindowId(), windowIdOf(activity));

        SmartRefreshLayout refresh = activity.findViewById(R.id.web_smart_refresh);
        // autoRefresh() returns true when a refresh has started; settle(1500) lets it finish, and
        // the page then calls reload exactly once.
        assertTrue("a pull starts a refresh", refresh.autoRefresh());
        settle(1500);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // A window opened with a title keeps it over the page's own.
        CommonWebActivity titled = open(url, "通知详情").get();
        serve(webView(titled));
        assertEquals("通知详情", ((TextView) titled.findViewById(R.id.tvWebTitle)).getText().toString());
    }

    @Test
    public void aFailedPageShowsTheErrorPageUntilThePortalAnswersAgain() {
        // With the flag set, the stub answers with an error status, so serve() takes the
        // HTTP-error branch.
        server.web.down = true;
        CommonWebActivity activity = open(server.web.url("成绩单"), null).get();
        X5WebView view = webView(activity);
        serve(view);
        View error = activity.findViewById(R.id.webview_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // While the error page shows, the refresh layout is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.web_smart_refresh).getVisibility());

        // The same connectivity broadcast is sent twice: while the portal is still down no reload
        // may follow; once it is up, exactly one reload does.
        Intent networkChanged = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(networkChanged);
        settle(1500);
        assertEquals("the portal is still down", View.VISIBLE, error.getVisibility());
        assertEquals(0, shadowOf(view).getReloadInvocations());

        server.web.down = false;
        RuntimeEnvironment.getApplication().sendBroadcast(networkChanged);
        settle(1500);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_smart_refresh).getVisibility());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // The shadow only counts reloads, so serve() replays the load for the title to arrive.
        serve(view);
        assertEquals("成绩单", ((TextView) activity.findViewById(R.id.tvWebTitle)).getText().toString());
    }

    @Test
    public void windowsMessageEachOtherAndPagesHearTheNativeEventsTheyBind() {
        ActivityController<CommonWebActivity> first = open(server.web.url("班级圈"), null);
        ActivityController<CommonWebActivity> second = open(server.web.url("作业"), null);
        String firstId = windowIdOf(first.get());
        String secondId = windowIdOf(second.get());
        assertNotEquals(firstId, secondId);

        // The message is addressed by the second window's id; the receiver gets the sender's id as
        // source, and the sender's last script stays its own getWindowId answer.
        page(first.get()).jsCore.postMessage("{\"method\":\"postWindowMessage\",\"params\":{\"windowId\":\""
                + secondId + "\",\"message\":\"作业已提交\"}}");
        settle(200);
        assertEquals("javascript:onUxWindowMessage('{\"source\":\"" + firstId + "\",\"message\":\"作业已提交\"}')",
                lastJs(second.get()));
        assertEquals("not for the sender", "javascript:onUxWindowId('" + firstId + "')", lastJs(first.get()));

        // Pausing and resuming the activity delivers page_pause and page_resume to the page with
        // empty data.
        second.pause();
        assertEquals("javascript:onUxNativeMessage('page_pause','')", lastJs(second.get()));
        second.resume();
        assertEquals("javascript:onUxNativeMessage('page_resume','')", lastJs(second.get()));

        // Before binding nothing is evaluated, so the last script is still page_resume; after
        // bindNativeEvent the same dispatch reaches the page with its data as the second argument.
        page(second.get()).getWebAdapter().dispatchNativeMessage("homework_done", "{\"id\":7}");
        assertEquals("an event the page did not bind", "javascript:onUxNativeMessage('page_resume','')", lastJs(second.get()));
        page(second.get()).jsCore.postMessage("{\"method\":\"bindNativeEvent\",\"params\":{\"events\":\"homework_done\"}}");
        page(second.get()).getWebAdapter().dispatchNativeMessage("homework_done", "{\"id\":7}");
        assertEquals("javascript:onUxNativeMessage('homework_done','{\"id\":7}')", lastJs(second.get()));
    }

    @Test
    public void appLinksOpenTheirScreenAndTheLauncherOpensTheFullScreenWindow() {
        CommonWebActivity activity = open(server.web.url("首页"), null).get();
        X5WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String next = server.web.url("详情");
        assertTrue(client.shouldOverrideUrlLoading(view, request("vcom://Web/common?url=" + Uri.encode(next))));
        Intent opened = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("url"));
        assertFalse("a web link loads in the page", client.shouldOverrideUrlLoading(view, request(next)));

        // The launcher's portal domain comes from the area setting that AppTestCase writes before
        // each test.
        assertEquals(server.url(), WebLauncher.getInstance().getPortalDomain().getPortal_url());
        Bundle extras = new Bundle();
        extras.putString("url", next);
        extras.putBoolean("showHeader", false);
        // With showHeader false, the H5 window hides its header and status bar, and autoRefresh()
        // returns false because pull-to-refresh is off.
        WebLauncher.getInstance().openH5Web(activity, extras);
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), h5.getComponent().getClassName());
        H5WebActivity full = Robolectric.buildActivity(H5WebActivity.class, h5).setup().get();
        assertEquals(next, shadowOf(webView(full)).getLastLoadedUrl());
        assertEquals(View.GONE, full.findViewById(R.id.rlWebHeader).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.statusBar).getVisibility());
        assertFalse("no pull-to-refresh", ((SmartRefreshLayout) full.findViewById(R.id.web_smart_refresh)).autoRefresh());
    }
}
