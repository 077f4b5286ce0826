/*
 * Covers sharing from a page and its more-action menu. Each test signs an account in, fetches its
 * details through the login service and opens a web window. It then posts bridge messages either
 * on the test thread or on the bridge's own thread. Answers come back as onUxSharedReq(platform,
 * code); the tests expect 0 on success, -1 on failure and -2 on cancel. Panel popups are found as
 * children of the window's decor view, and float panels as the latest PopupWindow; taps go to the
 * view showing a given text. The stub server's shares, favourites and events show what reached it.
 * AppConfig is reset after each test because one test poses as the teacher app.
 */
package com.solrino.module_web.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.bridge.UxinJsCore;
import com.solrino.module_web.helper.MoreActionParser;
import com.solrino.module_web.service.MoreActionHandler;
import com.solrino.module_web.share.widget.CustomDrawerPopupView;
import com.solrino.module_web.share.widget.CustomSharePopupView;
import com.solrino.module_web.share.widget.CustomSharePopupViewWhite;
import com.solrino.module_web.share.widget.ShareClassDilaog;
import com.solrino.module_web.ui.CommonWebActivity;
import com.solrino.module_web.ui.view.MoreActionPop;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.constant.AppConstants;
import com.valrivel.lib_base.listener.MoreActionListener;
import com.valrivel.lib_base.service.ShareService;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_web.view.X5WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A page shares through the bridge (panels, Umeng, the class circle on the stub server) and
 * opens its more actions; the web module's ShareService serves the video screens.
 */
public class WebShareTest extends AppTestCase {
    /**
     * Set by openPage; every helper that reads the page depends on it.
     */
    private CommonWebActivity activity;
    private UxinJsCore jsCore;

    @After
    public void backToTheParentApp() {
        // Puts AppConfig back on the real application, undoing the teacher package override; also
        // called inside a test before switching to a student.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void signIn(String account) {
        LoginRepository.getInstance().saveLoginResult(LoginRepository.getInstance().login(account, "uxin2024").blockingFirst(), account);
        ((UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation()).fetchUserDetail();
        settle(500);
    }

    /** Signs in and opens a page in the web window (/Web/common), as its route does. */
    private void openPage(String account) {
        signIn(account);
        ARouter.getInstance().build("/Web/common").withString("url", server.url() + "/h5/page.html?title=share").navigation();
        activity = Robolectric.buildActivity(CommonWebActivity.class, nextStarted()).setup().get();
        settle(200);
        // Read after setup, when the fragment and its core exist.
        jsCore = ((BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_fragment_container)).jsCore;
    }

    /** What the page's script does: window.UxinJsCore.postMessage(JSON.stringify({method, params})). */
    private void post(String method, String params) {
        // Runs on the test thread, unlike postFromBridge.
        jsCore.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
        settle(300);
    }

    /** As the engine calls the page's script interface: on the bridge's own thread. */
    private void postFromBridge(String method, String params) {
        offMain(() -> {
            jsCore.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
            return null;
        });
        settle(300);
    }

    private String lastJs() {
        X5WebView webView = activity.findViewById(R.id.x5_web_view);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private <T extends View> T popup(Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches from the last child so the most recently added popup is found. It returns null
        // when none is shown, which the tests use to check that a panel closed.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        // Matches the whole text exactly, depth first, and returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or its nearest tappable parent). */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no " + text, view);
        // Labels often have no listener of their own, so the search climbs parents and stops once
        // the parent is no longer a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package under WeChat's name installed, the share no longer fails as not
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void webShareOpensThePanelAndWeChatGoesThroughUmeng() {
        openPage("parent01");
        String share = "{\"platform\":\"15\",\"title\":\"春游\",\"pageUrl\":\"" + server.url() + "/p/1\",\"desc\":\"去公园\"}";
        post("webShare", share);
        // The white dialog panel opened for platform 15 includes the class-circle choice.
        CustomSharePopupViewWhite panel = popup(CustomSharePopupViewWhite.class);
        assertNotNull(withText(panel, "班级圈"));
        tap(panel, "微信");
        assertNull("closed by the choice", popup(CustomSharePopupViewWhite.class));
        assertEquals("手机上没有安装微信", ShadowToast.getTextOfLatestToast());
        // Tapping WeChat answers with WeChat's platform 1, not the requested 15, and code -1
        // because it is not installed.
        assertEquals("javascript:onUxSharedReq('1','-1')", lastJs());

        installWeChat();
        // The direct share on platform 1 opens no panel and succeeds now that WeChat is installed.
        post("webShareDirect", share.replace("\"15\"", "\"1\""));
        assertEquals("javascript:onUxSharedReq('1','0')", lastJs());

        // cancel: the dialog panel answers with its type (1), hiding the float panel with 0
        settle(1000);
        post("webShare", share);
        tap(popup(CustomSharePopupViewWhite.class), "取消");
        assertEquals("javascript:onUxSharedReq('1','-2')", lastJs());
        settle(1000);
        // style float shows the panel as a PopupWindow instead of a decor child.
        post("webShare", share.replace("}", ",\"style\":\"float\"}"));
        PopupWindow floating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(floating.isShowing());
        post("hideWebShare", "{}");
        assertFalse(floating.isShowing());
        // Hiding from the page closes the float panel and answers with cancel for platform 0.
        assertEquals("javascript:onUxSharedReq('0','-2')", lastJs());
    }

    @Test
    public void bothPanelsOfferQZoneAndOpenWithNoTileToo() {
        openPage("parent01");
        String share = "{\"platform\":\"4\",\"title\":\"春游\",\"pageUrl\":\"" + server.url() + "/p/1\"}";
        post("webShare", share);
        tap(popup(CustomSharePopupViewWhite.class), "QQ空间");
        // The dialog panel's QZone choice fails with a toast because QQ is missing.
        assertEquals("手机上没有安装QQ", ShadowToast.getTextOfLatestToast());
        settle(1000);
        post("webShare", share.replace("}", ",\"style\":\"float\"}"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "QQ空间");
        // The float panel's QZone choice answers platform 4 with -1.
        assertEquals("javascript:onUxSharedReq('4','-1')", lastJs());

        // a page naming no platform, called on the bridge's own thread: each panel shows its cancel
        settle(1000);
        postFromBridge("webShare", "{\"title\":\"春游\"}");
        tap(popup(CustomSharePopupViewWhite.class), "取消");
        assertEquals("javascript:onUxSharedReq('1','-2')", lastJs());
        settle(1000);
        postFromBridge("webShare", "{\"title\":\"春游\",\"style\":\"float\"}");
        PopupWindow floating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(floating.isShowing());
        tap(floating.getContentView(), "取消");
        assertEquals("javascript:onUxSharedReq('0','-2')", lastJs());
    }

    @Test
    public void theClassCirclePostsToThePickedClassesOfATeacherOrTheStudentsOwn() {
        // the teacher app is the build with the teacher package
        AppConfig.getInstance().init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return AppConstants.TEACHER_PACKAGE;
            }
        });
        // A mutable list kept by the server as given, so removing from it later changes the
        // teacher's classes there too.
        List<Object> classes = new ArrayList<>(Arrays.asList(
                map("classId", "class-31", "className", "1", "gradeName", "三年级"),
                map("classId", "class-32", "className", "2", "gradeName", "三年级")));
        server.user("teacher01").detail.put("classList", classes);
        openPage("teacher01");
        String share = "{\"platform\":\"5\",\"title\":\"春游\",\"pageUrl\":\"" + server.url() + "/p/1\",\"desc\":\"去公园\"}";
        post("webShareDirect", share);
        ShareClassDilaog dialog = popup(ShareClassDilaog.class);
        // A label joins gradeName and className: grade 三年级 with class 1 shows 三年级（1）班.
        assertNotNull(withText(dialog, "三年级（1）班"));
        tap(dialog, "确定");
        // Confirming with no class picked shows a toast and posts nothing.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertTrue(server.shares.posts.isEmpty());
        tap(dialog, "三年级（2）班");
        tap(dialog, "确定");
        settle(500);
        assertNull(popup(ShareClassDilaog.class));
        assertEquals(1, server.shares.posts.size());
        Map<String, Object> post = server.shares.posts.get(0);
        assertEquals("teacher01", post.get("account"));
        // Only the picked class, class-32, is posted, with the page's title as resourceName and
        // its desc as content.
        assertEquals(Arrays.asList("class-32"), post.get("classIds"));
        assertEquals("春游", post.get("resourceName"));
        assertEquals("去公园", post.get("content"));
        assertEquals("javascript:onUxSharedReq('5','0')", lastJs());

        // a class the teacher no longer has is refused
        classes.remove(0);
        settle(1000);
        post("webShareDirect", share);
        // The dialog still lists class-31 from the detail fetched at sign-in, while the server
        // checks the current list.
        tap(popup(ShareClassDilaog.class), "三年级（1）班");
        tap(popup(ShareClassDilaog.class), "确定");
        settle(500);
        assertEquals(1, server.shares.posts.size());
        // The refusal leaves the post count at 1, shows the server's reason and answers -1.
        assertEquals("分享失败：不能分享到班级 class-31", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onUxSharedReq('5','-1')", lastJs());

        // a student shares to the own class without choosing
        activity.finish();
        // The student signs in with the parent-app config, so no class dialog is offered.
        backToTheParentApp();
        openPage("student01");
        post("webShareDirect", share);
        settle(500);
        assertNull(popup(ShareClassDilaog.class));
        // The student's share goes straight to class-32 as the second post.
        assertEquals(Arrays.asList("class-32"), server.shares.posts.get(1).get("classIds"));
        assertEquals("student01", server.shares.posts.get(1).get("account"));
        assertEquals("javascript:onUxSharedReq('5','0')", lastJs());
    }

    /** The page's more menu: a web page, a like (api-get), a favourite (api-post) and the share panel. */
    private String moreActions() {
        String url = server.url();
        // Items by type: web opens a page, api-get and api-post call the server (the like also
        // carries a stat event), and native opens the share route with extra as its params.
        return "{\"moreAction\":["
                + "{\"id\":\"1\",\"title\":\"详情\",\"type\":\"web\",\"url\":\"" + url + "/p/2\"},"
                + "{\"id\":\"6\",\"title\":\"点赞\",\"type\":\"api-get\",\"url\":\"" + url + "/gw/resource/like?resId=r1\","
                + "\"stat\":{\"event_id\":\"res_like\",\"resId\":\"r1\"}},"
                + "{\"id\":\"3\",\"title\":\"收藏\",\"type\":\"api-post\",\"url\":\"" + url + "/gw/resource/collect?params={\\\"resId\\\":\\\"r1\\\"}\"},"
                + "{\"id\":\"4\",\"title\":\"分享\",\"type\":\"native\",\"url\":\"vcom://common/share/dialog\","
                + "\"extra\":{\"platform\":\"1\",\"title\":\"春游\",\"pageUrl\":\"" + url + "/p/1\"}}]}";
    }

    private void more(String title) {
        // Each call posts the menu again, since choosing an item closes it.
        post("openMoreAction", moreActions());
        tap(popup(MoreActionPop.class), title);
        settle(500);
    }

    @Test
    public void openMoreActionShowsTheMenuAndRunsTheChosenAction() {
        openPage("parent01");
        post("openMoreAction", moreActions());
        MoreActionPop pop = popup(MoreActionPop.class);
        for (String title : new String[]{"详情", "点赞", "收藏", "分享"}) {
            assertNotNull(title, withText(pop, title));
        }
        tap(pop, "详情");
        // Choosing an item closes the menu.
        assertNull(popup(MoreActionPop.class));
        Intent web = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/p/2", web.getStringExtra("url"));

        more("点赞");
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        more("点赞");
        // A second like fails with the server's message for one already given that day.
        assertEquals("您今天已点过赞了", ShadowToast.getTextOfLatestToast());
        // Events are uploaded only on this call, so the like's stat reaches the server here.
        Analytics.upload();
        settle(500);
        assertTrue(server.main.events.contains(map("account", "parent01", "event", "res_like")));

        more("收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite is stored on the server as account/resId.
        assertTrue(server.shares.favourites.contains("parent01/r1"));

        more("分享");
        // The native share item opens the plain CustomSharePopupView, not the white dialog panel.
        tap(popup(CustomSharePopupView.class), "微信");
        assertEquals("手机上没有安装微信", ShadowToast.getTextOfLatestToast());

        // the calls carry the user's token: once the session is gone they fail
        server.endSessions("parent01");
        more("收藏");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // The earlier favourite is still there; only the new call failed.
        assertTrue(server.shares.favourites.contains("parent01/r1"));
    }

    @Test
    public void theWebServiceShowsTheDrawerAndShares() throws Exception {
        openPage("parent01");
        ShareService service = (ShareService) ARouter.getInstance().build("/router_module_web/service_web").navigation();
        // The web module's service also handles more actions, which the listener below relies on.
        assertTrue(service instanceof MoreActionHandler);
        List<MoreActionItem> items = MoreActionParser.parseMoreActions(new JSONObject(moreActions()).getJSONArray("moreAction"));
        List<String> chosen = new ArrayList<>();
        service.showMoreActions(activity, items, new MoreActionListener() {
            @Override
            public void onItemClick(MoreActionItem item) {
                chosen.add(item.getTitle());
                // The listener records the title and hands the item back to the service to run,
                // passing empty strings and 0.
                service.handleMoreAction(item, activity, "", "", 0);
            }

            @Override
            public void onScroll(float height) {
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        settle(300);
        CustomDrawerPopupView drawer = popup(CustomDrawerPopupView.class);
        tap(drawer, "详情");
        assertEquals(Arrays.asList("详情"), chosen);
        assertNull("closed by the choice", popup(CustomDrawerPopupView.class));
        // Running the web item from the drawer starts a window with that item's url.
        assertEquals(server.url() + "/p/2", nextStarted().getStringExtra("url"));

        // Shown for platform 12, the service's share panel offers WeChat and moments but no class
        // circle.
        service.shareToPlatform(activity, "春游", server.url() + "/p/1", new JSONObject("{\"platform\":\"12\",\"title\":\"春游\"}"));
        settle(300);
        CustomSharePopupView panel = popup(CustomSharePopupView.class);
        assertNotNull(withText(panel, "微信"));
        assertNotNull(withText(panel, "朋友圈"));
        assertNull(withText(panel, "班级圈"));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        // Reads the arguments as key/value pairs; an odd count throws on the missing value. A
        // LinkedHashMap keeps the pairs in the order given.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
