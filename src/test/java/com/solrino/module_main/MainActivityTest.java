/*
 * Opens MainActivity as parent01 with different intents and server settings, then checks tabs,
 * push routing, the unread dot, back-to-exit, start-up requests and the blocking dialogs. The web,
 * notify and account-security routes map to a plain Activity, so their starts are read from
 * intents. open builds the screen and gives start-up work two seconds to finish. popup finds a
 * dialog among the window's decor children, viewModel reads the activity's own view model, and map
 * builds the server data.
 */
package com.solrino.module_main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_main.constant.PushKeys;
import com.solrino.module_main.ui.view.dialog.HomeUpdateDialog;
import com.solrino.module_main.ui.view.dialog.PdGrantDialog;
import com.solrino.module_main.ui.view.dialog.SimplePasswordDialog;
import com.solrino.module_main.viewmodel.MainActivityViewModel;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_db.entity.MessageEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The main screen, its start-up services and the account checks. */
public class MainActivityTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        route("/Web/common", Activity.class);
        route("/NOTIFY/NotifyActivity", Activity.class);
        route("/Me/AccountSecurityActivity", Activity.class);
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    private MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(2000);
        return activity;
    }

    private static MainActivityViewModel viewModel(MainActivity activity) {
        // A provider scoped to the activity returns the instance the activity already uses, not a
        // new one.
        return new ViewModelProvider(activity).get(MainActivityViewModel.class);
    }

    private static <T extends View> T popup(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are searched; if none matches, null is returned.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void tabsComeFromTheConfigAndAPushIntentIsRouted() {
        // A push of type 14 with a url must open a web page on that same url.
        Intent push = new Intent().putExtra("msgType", 14).putExtra("url", "http://cms.example/n.html");
        MainActivity activity = open(push);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("首页", nav.getMenu().getItem(0).getTitle().toString());
        // The pager has one page per bottom-navigation item.
        assertEquals(nav.getMenu().size(), ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        Intent web = nextStarted();
        assertEquals("http://cms.example/n.html", web.getStringExtra("url"));
        // A second push arrives through onNewIntent on the running screen, and its start must
        // carry push=true.
        activity.onNewIntent(new Intent().putExtra("msgType", 3));
        assertTrue(nextStarted().getBooleanExtra("push", false));
    }

    @Test
    public void unreadNoticesShowTheRedDotAndBackTwiceExits() {
        MainActivity activity = open(new Intent());
        MessageEntity notice = new MessageEntity();
        notice.setId("n1");
        notice.setMsg_type("1");
        // The insert goes through offMain, which takes a value-returning lambda, hence the return
        // of null.
        offMain(() -> {
            AppDatabaseManager.getInstance().getMessageDao().insertAll(Collections.singletonList(notice));
            return null;
        });
        // The unread check is driven by posting MessageEvent after the insert.
        LiveBus.get(MessageEvent.class).post(new MessageEvent());
        settle(500);
        assertTrue(viewModel(activity).getHasUnread().getValue());
        // redDotView is a private field, so it is read by reflection.
        View dot = org.robolectric.util.ReflectionHelpers.getField(activity, "redDotView");
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The dot must be laid out with a width between 1 and 19 pixels.
        assertTrue("a small dot on the tab", dot.getWidth() > 0 && dot.getWidth() < 20);

        // The first back shows a toast and keeps the screen; the second, sent right after,
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(100);
        assertEquals(activity.getString(R.string.main_first_press_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpFetchesThePlatformBindsPushAndPostsAnalytics() {
        // The device token is stored before open, so the push binding sends it for parent01.
        SpUtils.putString("um_device_token", "device-1");
        server.main.appVersion.put("version", "2.0.0");
        // This open comes from login, and the posted events must include e_login_first.
        MainActivity activity = open(new Intent().putExtra("isFromLoginActivity", true));
        // The host data is stored at start-up; later tests pass it back into applyUiConfig.
        assertEquals("bizpop-4403", SpUtils.getString("sp_bizpop_host_data"));
        assertEquals("device-1", server.main.pushTokens.get("parent01"));
        assertTrue(server.main.events.stream().anyMatch(e -> "e_login_first".equals(e.get("event"))));
        assertNotNull("the platform's version check offers 2.0.0", popup(activity, HomeUpdateDialog.class));
    }

    @Test
    public void uiConfigIsFetchedWhenTheServerHasANewerVersion() {
        MainActivity first = open(new Intent());
        // Raising the server's version above the one cached at open makes applyUiConfig fetch
        // again; the result is cached per role and tab, as in sp_ui_cache_parent_me.
        server.main.uiConfigVersion = "v1.0.1";
        Map<String, Object> parent = server.main.uiConfigs.get("parent");
        parent.put("me", Collections.singletonList(Collections.singletonList(map("title", "成绩", "path", "/Me/score"))));
        viewModel(first).applyUiConfig(SpUtils.getString("sp_bizpop_host_data"));
        settle(800);
        assertTrue(SpUtils.getString("sp_ui_cache_parent_me").contains("/Me/score"));
    }

    @Test
    public void uiConfigVersionsCompareByPartAndAFailedFetchIsTriedAgain() {
        // v1.10.0 must count as newer than v1.2.10: the parts are compared as numbers and 10 beats
        // 2, whereas comparing the strings would put v1.10.0 first.
        server.main.uiConfigVersion = "v1.2.10";
        MainActivity first = open(new Intent());
        server.main.uiConfigVersion = "v1.10.0";
        // Removing the parent config makes the first fetch fail. The second apply must fetch
        // again, so the failed fetch did not record the new version.
        Map<String, Object> parent = server.main.uiConfigs.remove("parent");
        viewModel(first).applyUiConfig(SpUtils.getString("sp_bizpop_host_data"));
        settle(800);
        parent.put("me", Collections.singletonList(Collections.singletonList(map("title", "成绩", "path", "/Me/score"))));
        server.main.uiConfigs.put("parent", parent);
        viewModel(first).applyUiConfig(SpUtils.getString("sp_bizpop_host_data"));
        settle(800);
        assertTrue(SpUtils.getString("sp_ui_cache_parent_me").contains("/Me/score"));
    }

    @Test
    public void aVendorCallPushWithoutItsKindStillOpensTheMainScreen() {
        // A call push with a vendor action, a call user and a room id but no kind must still leave
        // the main screen running.
        Intent push = new Intent("com.coloros.push.demo.internal")
                .putExtra(PushKeys.KEY_CALL_USER, "parent01").putExtra("room_id", "room-1");
        assertFalse(open(push).isFinishing());
    }

    @Test
    public void weakPasswordForcesTheChangeDialog() {
        // This password must count as weak, forcing the change dialog and setting
        // isForceUpdatePassword.
        server.user("parent01").password = "123456";
        MainActivity activity = open(new Intent().putExtra("isFromLoginActivity", true));
        assertNotNull(popup(activity, SimplePasswordDialog.class));
        assertTrue(SpUtils.getBoolean("isForceUpdatePassword", false));
    }

    @Test
    public void productGrantWithNoUsableSuiteBlocksAndSignsOut() {
        // A single suite in state "0" with a tip blocks the screen, and confirming the dialog
        // signs the user out.
        server.main.suites.put("parent01", Collections.singletonList(map("suitesState", "0", "tip", "套餐已过期", "needTip", true)));
        MainActivity activity = open(new Intent());
        PdGrantDialog dialog = popup(activity, PdGrantDialog.class);
        assertFalse("not dismissible", dialog.dismissOnBackPressed);
        dialog.findViewById(R.id.tv_pd_grant_confirm).performClick();
        assertNull(com.valrivel.lib_base.util.UserInfoUtils.getCurrentUserInfo());
    }

    @Test
    public void productGrantTipOfAUsableSuiteShowsOnceADay() {
        // A suite in state "1" shows its tip on the first open, but a second open on the same day
        // shows no dialog.
        server.main.suites.put("parent01", Collections.singletonList(map("suitesState", "1", "tip", "套餐即将到期", "needTip", true)));
        assertNotNull(popup(open(new Intent()), PdGrantDialog.class));
        assertNull("shown today already", popup(open(new Intent()), PdGrantDialog.class));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new java.util.HashMap<>();
        // Arguments come in key-value pairs with String keys; an odd count makes keyValues[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
