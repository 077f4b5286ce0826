/*
 * Drives a signed-in web window the way its page would and checks what comes back. Each test opens
 * a CommonWebActivity through the /Web/common route and takes the jsCore of the fragment it hosts.
 * It then posts {method, params} JSON to that core from the bridge's thread and reads the last
 * script evaluated on the X5WebView, where answers arrive as javascript:onUx… calls. Besides those
 * answers it checks what the calls did: activities started or finished, header and status bar
 * views, toasts, popup windows and values posted on the bus. Every step waits with settle so the
 * work each call queues has run before the next check.
 */
package com.solrino.module_web.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.login.ui.LoginActivity;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.ui.CommonWebActivity;
import com.solrino.module_web.ui.H5WebActivity;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_web.view.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A page's session and window requests to the JS core, answered through its onUx… calls. */
public class BridgeSessionTest extends AppTestCase {

    @Before
    public void signIn() {
        // Runs before every test, so each test starts with parent01 signed in. blockingFirst waits
        // for the login result before it is saved, so the session is in place before any window
        // opens.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    private CommonWebActivity open(String title) {
        // The route only queues a start; nextStarted takes that intent, so navigation must come
        // before the activity is built from it.
        ARouter.getInstance().build("/Web/common").withString("url", server.web.url(title)).navigation();
        // setup runs the activity to resumed, which creates the web fragment and its jsCore that
        // post later looks up.
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, nextStarted()).setup().get();
        settle(200);
        return activity;
    }

    private static X5WebView webView(Activity activity) {
        return activity.findViewById(R.id.x5_web_view);
    }

    /** A page's call, made on the bridge's own thread as the engine makes it; the core's last script. */
    private static String post(CommonWebActivity activity, String method, String params) {
        // Assumes the fragment in web_fragment_container is a BaseWebFragment; the cast fails
        // otherwise.
        UxinJsCore core = ((BaseWebFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.web_fragment_container)).jsCore;
        offMain(() -> {
            core.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
            return null;
        });
        // The answer is posted back to the main thread, so the queue is run before the script is
        // read.
        settle(600);
        // Only the latest script counts: a call that answers nothing leaves the previous call's
        // script here.
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** Lets the server's answer come back (real time for the request, fake time for the bus). */
    private static void await(List<?> posted) {
        // Waits at most 100 rounds of 100 ms and stops as soon as something is posted. It never
        // fails on its own: when nothing arrives, the caller's get(0) throws.
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            settle(100);
        }
    }

    @Test
    public void aParentsPageReadsItsLoginKeepsAValueAsksWhatItMayUseAndCloses() {
        CommonWebActivity activity = open("作业");
        // The answer wraps the login JSON in single quotes inside onUxLoginInfo.
        String login = post(activity, "getLoginInfo", "{}");
        assertTrue(login, login.startsWith("javascript:onUxLoginInfo('{"));
        assertTrue(login, login.contains("\"access_token\":\"" + UserInfoUtils.getAccessToken() + "\""));
        // parent01 signed in, yet bizUserName names the child, student01.
        assertTrue("the parent acts for the child", login.contains("\"bizUserName\":\"student01\""));

        // saveWebCache answers nothing; the following getWebCache shows the value was kept under
        // its key.
        post(activity, "saveWebCache", "{\"key\":\"draft\",\"value\":\"第3题: 12\"}");
        assertEquals("javascript:onUxWebCacheValue('draft','第3题: 12')", post(activity, "getWebCache", "{\"key\":\"draft\"}"));
        // A key never saved still answers, with its own name and an empty value.
        assertEquals("javascript:onUxWebCacheValue('none','')", post(activity, "getWebCache", "{\"key\":\"none\"}"));
        // canUse answers 1 for a method the core supports; setEvaluateAuth answers 0 in the last
        // test.
        assertEquals("javascript:onUxCanUse('openKeybroad',1)", post(activity, "canUse", "{\"data\":\"openKeybroad\"}"));

        post(activity, "closeWindow", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sessionRequestsRenewTokensOnTheServerAndLogoutGoesToLogin() {
        CommonWebActivity activity = open("积分");
        String first = UserInfoUtils.getAccessToken();
        // record starts listening on the bus key before the call is posted, so the posted value is
        // not missed.
        List<String> refreshed = record("lb_key_refresh_token", String.class);
        post(activity, "refreshToken", "{}");
        await(refreshed);
        String second = UserInfoUtils.getAccessToken();
        assertNotEquals(first, second);
        // The bus value is a result code and the new token joined by "|", and the code here is 0.
        assertEquals("0|" + second, refreshed.get(0));
        // Later login answers carry the renewed token, not the one read before.
        assertTrue(post(activity, "getLoginInfo", "{}").contains(second));

        List<String> reAuthed = record("lb_key_re_auth", String.class);
        post(activity, "reAuth", "{}");
        await(reAuthed);
        assertNotEquals(second, UserInfoUtils.getAccessToken());
        // reAuth also replaces the token and posts the same code|token form.
        assertEquals("0|" + UserInfoUtils.getAccessToken(), reAuthed.get(0));

        List<String> uber = record("lb_key_uber_get", String.class);
        post(activity, "refreshUberInfo", "{}");
        await(uber);
        // The posted value is the child's coin count on the server, written as a string.
        assertEquals(String.valueOf(server.user("student01").coins), uber.get(0));

        List<String> autoLogin = record("lb_key_auto_login", String.class);
        post(activity, "autoLogin", "{\"account\":\"parent01\"}");
        // No await is needed: the params are posted unchanged within post's own settle, and the
        // window finishes.
        assertEquals("{\"account\":\"parent01\"}", autoLogin.get(0));
        assertTrue(activity.isFinishing());

        // A second window is opened because the first is already finishing.
        CommonWebActivity other = open("我的");
        post(other, "logout", "{}");
        assertNull(UserInfoUtils.getCurrentUserInfo());
        assertTrue(other.isFinishing());
        // Logout clears the stored user, closes the window and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void windowsOpenFromThePageWithItsUrlAndHeader() {
        CommonWebActivity activity = open("首页");
        String next = server.web.url("详情");
        // showHeader arrives as the string "0" and becomes the boolean extra false.
        post(activity, "openWindow", "{\"url\":\"" + next + "\",\"title\":\"详情\",\"showHeader\":\"0\"}");
        Intent window = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), window.getComponent().getClassName());
        assertEquals(next, window.getStringExtra("url"));
        assertEquals("详情", window.getStringExtra("title"));
        assertFalse(window.getBooleanExtra("showHeader", true));

        // screenMode "1" is passed on as the int extra 1.
        post(activity, "openWindow", "{\"url\":\"" + next + "\",\"screenMode\":\"1\"}");
        window = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, window.getIntExtra("screenMode", 0));
        // Building the started intent shows that screen mode 1 hides the header.
        CommonWebActivity full = Robolectric.buildActivity(CommonWebActivity.class, window).setup().get();
        assertEquals(View.GONE, full.findViewById(R.id.rlWebHeader).getVisibility());
        // An empty screenMode still opens a window, but with showHeader true.
        post(activity, "openWindow", "{\"url\":\"" + next + "\",\"screenMode\":\"\"}");
        assertTrue("no screen mode opens a window with its header", shadowOf(activity).getNextStartedActivity().getBooleanExtra("showHeader", false));

        // The full-screen call starts H5WebActivity instead of CommonWebActivity, with the same
        // url extra.
        post(activity, "openFullScreenWindow", "{\"url\":\"" + next + "\"}");
        window = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), window.getComponent().getClassName());
        assertEquals(next, window.getStringExtra("url"));

        // The file path becomes the data of an ACTION_VIEW intent for another app to open.
        post(activity, "openBySystemBrowser", "{\"filePath\":\"https://www.example.com/a.pdf\"}");
        window = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, window.getAction());
        assertEquals("https://www.example.com/a.pdf", window.getDataString());

        // An empty mini program path is refused with a toast before anything is started.
        post(activity, "openWXMiniProgram", "{\"path\":\"\"}");
        assertEquals("小程序地址不能为空", ShadowToast.getTextOfLatestToast());

        post(activity, "closeWindowNoAnim", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageSetsItsHeaderStatusBarAndBackKey() {
        CommonWebActivity activity = open("成绩");
        TextView title = activity.findViewById(R.id.tvWebTitle);
        post(activity, "setHeaderText", "{\"text\":\"期中成绩\"}");
        assertEquals("期中成绩", title.getText().toString());
        // A title reported by the page's load comes after the header text was set by the bridge.
        shadowOf(webView(activity)).getWebChromeClient().onReceivedTitle(webView(activity), "成绩");
        assertEquals("the page's text stays over its title", "期中成绩", title.getText().toString());

        post(activity, "setHeaderStatus", "{\"showHeader\":\"0\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.rlWebHeader).getVisibility());
        post(activity, "setHeaderStatus", "{\"showHeader\":\"1\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWebHeader).getVisibility());

        // Once the progress line is turned off, a later progress report of 50 does not show it
        // again.
        post(activity, "setProgressBarStatus", "{\"status\":\"0\"}");
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 50);
        assertEquals("the progress line is off", View.GONE, activity.findViewById(R.id.web_progress).getVisibility());

        post(activity, "setStatusBarColor", "{\"color\":\"#1E88E5\"}");
        // The hex color is read with full alpha, so #1E88E5 becomes 0xFF1E88E5.
        assertEquals(0xFF1E88E5, ((ColorDrawable) activity.findViewById(R.id.statusBar).getBackground()).getColor());

        // Two history entries make the page able to go back, so navigateBack calls goBack once and
        // the window stays open.
        shadowOf(webView(activity)).pushEntryToHistory(server.web.url("成绩"));
        shadowOf(webView(activity)).pushEntryToHistory(server.web.url("第二页"));
        post(activity, "navigateBack", "{}");
        assertEquals("back in the page", 1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With the back key turned off, onBackPressed neither goes back nor finishes.
        post(activity, "setPhysicalReturnStatus", "{\"enable\":0}");
        activity.onBackPressed();
        assertFalse("the back key is off", activity.isFinishing());
        post(activity, "setPhysicalReturnStatus", "{\"enable\":1}");
        // needDirectReturn makes back close the window even though the page has history to go back
        // to.
        post(activity, "needDirectReturn", "{}");
        shadowOf(webView(activity)).pushEntryToHistory(server.web.url("第三页"));
        activity.onBackPressed();
        assertTrue("back leaves the window", activity.isFinishing());
    }

    @Test
    public void theNumberKeyboardAnswersWhatWasTyped() {
        CommonWebActivity activity = open("答题");
        post(activity, "openKeybroad", "{}");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View keys = popup.getContentView();
        // Worked input: 1, 2, ".", a second "." that is ignored, 5, 0, then del removing the 0,
        // giving 12.5.
        for (String key : new String[]{"1", "2", ".", ".", "5", "0", "del"}) {
            keys.findViewWithTag(key).performClick();
        }
        // Submit closes the popup and sends the typed text to the page.
        keys.findViewById(com.valrivel.lib_widget.R.id.tv_keyboard_submit).performClick();
        settle(200);
        assertFalse(popup.isShowing());
        assertEquals("javascript:onUxKeybroadResult('12.5')", shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void queriesAnswerFromTheDeviceTheAreaAndTheWhitelist() {
        CommonWebActivity activity = open("设置");
        // Only the form is checked, a whole number, since the height comes from the device.
        assertTrue(post(activity, "getStatusBarHeight", "{}").matches("javascript:onUxStatusBarHeight\\(\\d+\\)"));
        assertEquals("javascript:onUxBottomSafeHeight(0)", post(activity, "getBottomSafeHeight", "{}"));
        // The domain answer gives the stub server's url as portal_url.
        assertEquals("javascript:onUxDomain('{\"portal_url\":\"" + server.url() + "\"}')", post(activity, "getDomain", "{}"));
        String device = post(activity, "getDeviceInfo", "{}");
        assertTrue(device, device.contains("\"os\":\"android\"") && device.contains("\"sdk\":\"35\""));
        assertEquals("javascript:onUxNetworkStatus('1')", post(activity, "getNetworkStatus", "{}"));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the status changes from '1' to '0'.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("javascript:onUxNetworkStatus('0')", post(activity, "getNetworkStatus", "{}"));
        assertEquals("javascript:onUxCanUse('setEvaluateAuth',0)", post(activity, "canUse", "{\"data\":\"setEvaluateAuth\"}"));
    }
}
