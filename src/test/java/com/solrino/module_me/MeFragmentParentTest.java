/*
 * Tests the me tab inside the real MainActivity for parent, teacher and student accounts against
 * the test server. openMeTab signs an account in, starts the main screen, finds the
 * MeFragmentParent among the fragments and drains the activities started during start-up, so each
 * test sees only the intents its own clicks cause. cacheConfig seeds a cached UI config before the
 * screen opens, which decides the item rows. The other helpers read the page's views, lay out the
 * item list and find popups attached to the decor view, and all of them depend on activity and
 * page set by openMeTab.
 */
package com.solrino.module_me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_main.MainActivity;
import com.solrino.module_main.viewmodel.MainActivityViewModel;
import com.solrino.module_me.view.ChangeChildDialog;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.base.ContainerActivity;
import com.valrivel.lib_base.router.manager.CacheManager;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_bt.TemDataUploadService;
import com.valrivel.module_video.widget.UbiSuccessPop;
import com.valrivel.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The me page, a tab of the main screen. */
public class MeFragmentParentTest extends AppTestCase {
    /**
     * An item with this path and type "fragment" is expected to open ContainerActivity, with this
     * name in the "fragment" extra.
     */
    private static final String BLANK_FRAGMENT = "com.solrino.module_main.ui.business.BlankFragment";

    /**
     * Both fields are null until openMeTab runs, and every view helper dereferences them.
     */
    private MainActivity activity;
    private MeFragmentParent page;

    /** Signs the account in, opens the main screen and turns to the me tab. */
    private void openMeTab(String account) {
        // blockingFirst makes the login finish synchronously, and saving the result makes the
        // account current before MainActivity reads it.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login(account, "uxin2024").blockingFirst(), account);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle(1500);
        ViewPager pager = activity.findViewById(com.solrino.module_main.R.id.view_pager);
        // Turns to the second page, and the loop then picks the fragment by type rather than by
        // position; the assert fails if no MeFragmentParent is there.
        pager.setCurrentItem(1);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragmentParent) {
                page = (MeFragmentParent) fragment;
            }
        }
        assertNotNull("the config's /me/fragment/parent tab", page);
        settle(800);
        // Drains the queue of started activities, so later nextStarted calls return only intents
        // caused by clicks in the test.
        while (nextStarted() != null) {
            // start-up's own screens
        }
    }

    /** The UI config cached from an earlier start: the server's tabs with these me items. */
    private void cacheConfig(int clientType, String type, Object me) {
        // Copies the server's config for this type into a new LinkedHashMap, so replacing "me"
        // does not change what the server serves, and key order is kept.
        Map<String, Object> data = new java.util.LinkedHashMap<>(server.main.uiConfigs.get(type));
        data.put("me", me);
        // The config is stored wrapped as {"data": ...} under the given client type, so the me
        // page reads these items on start.
        CacheManager.getInstance().putConfig(clientType, JsonUtils.toJson(Collections.singletonMap("data", data)), false);
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return page.getView().findViewById(id).getVisibility();
    }

    private RecyclerView items() {
        RecyclerView list = page.getView().findViewById(R.id.me_recycler_view);
        // Measures and lays out the list at exactly 720 by 1600, so the RecyclerView creates its
        // child views without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1600);
        return list;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt takes the index among laid-out children, which equals the adapter position
        // only while the list is unscrolled and every row fits.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Returns the first direct child of the decor view that is of the given type, or null when
     * none is attached.
     */
    private <T extends View> T popup(Class<T> type) {
        // popups attach on the next frame
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void parentSeesItemsFromTheCachedConfigAndTheServersNumbersAndAnItemOpensItsTarget() throws Exception {
        // Routes /Me/score to a plain Activity, so a click on that item yields an intent whose
        // target and extras can be checked.
        route("/Me/score", Activity.class);
        // Two groups: first the rows with ids uber and score, then class plus two path rows, one
        // routed and one of type fragment with a param.
        cacheConfig(1, "parent", Arrays.asList(
                Arrays.asList(map("id", "uber", "title", "我的优币"), map("id", "score", "title", "综合积分")),
                Arrays.asList(map("id", "class", "title", "班级"),
                        map("title", "成绩", "path", "/Me/score", "param", "term=1"),
                        map("title", "空白页", "path", BLANK_FRAGMENT, "type", "fragment", "param", "p2"))));
        openMeTab("parent01");

        assertEquals(View.VISIBLE, visibility(R.id.me_cl_parent));
        assertEquals(View.GONE, visibility(R.id.tv_me_title));
        assertEquals(View.VISIBLE, visibility(R.id.me_ll_child_info));
        assertEquals("王芳", text(R.id.me_tv_name));
        assertEquals("120", text(R.id.me_tv_uber));
        assertEquals("86", text(R.id.me_tv_score));
        Map<String, Object> child = server.user("student01").detail;
        String childClass = child.get("schoolName") + " " + child.get("className");
        assertEquals(childClass, text(R.id.me_tv_child_info));
        assertEquals(activity.getString(R.string.me_page_sign_in), text(R.id.me_tv_sign));

        RecyclerView list = items();
        // Two rows in the first group plus three in the second gives 5.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("120", rowText(list, 0, R.id.me_item_value));
        assertEquals("86", rowText(list, 1, R.id.me_item_value));
        assertEquals(childClass, rowText(list, 2, R.id.me_item_value));
        // Child 2 is the first row of the second group, and only a positive top margin separates
        // it from the group before.
        assertTrue("a gap before the second group",
                ((ViewGroup.MarginLayoutParams) list.getChildAt(2).getLayoutParams()).topMargin > 0);

        // Row 3 carries path /Me/score, so the click starts the routed Activity with the item's
        // param passed as the "param" extra.
        list.getChildAt(3).performClick();
        Intent route = nextStarted();
        assertEquals(Activity.class.getName(), route.getComponent().getClassName());
        assertEquals("term=1", route.getStringExtra("param"));
        // Row 4 is of type fragment, so it opens ContainerActivity with the class name in
        // "fragment" and the param inside the "bundle" extra.
        list.getChildAt(4).performClick();
        Intent container = nextStarted();
        assertEquals(ContainerActivity.class.getName(), container.getComponent().getClassName());
        assertEquals(BLANK_FRAGMENT, container.getStringExtra("fragment"));
        assertEquals("p2", container.getBundleExtra("bundle").getString("param"));

        // A newer UI config from the server replaces the items.
        server.main.uiConfigVersion = "v1.0.1";
        server.main.uiConfigs.get("parent").put("me", Collections.singletonList(
                Collections.singletonList(map("title", "设置", "path", "/Me/SettingActivity"))));
        // Re-applies the UI config with the stored host data, and after settling the list is laid
        // out again to read the new rows.
        new ViewModelProvider(activity).get(MainActivityViewModel.class).applyUiConfig(SpUtils.getString("sp_bizpop_host_data"));
        settle(800);
        list = items();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("设置", rowText(list, 0, R.id.me_item_title));
    }

    @Test
    public void aFirstSignInShowsTheShippedRowsThatOpenTheirScreensAndStoresTheMessages() {
        // Adds one message for parent01 before start, and the last assertion expects it stored in
        // the local database.
        server.messages.add("parent01", "5", "成绩发布", "期中成绩已发布", "");
        openMeTab("parent01");
        RecyclerView list = items();
        List<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            titles.add(rowText(list, row, R.id.me_item_title));
        }
        // No config was cached in this test, so these six titles come from the rows shipped with
        // the app.
        assertEquals(Arrays.asList("我的优币", "综合积分", "班级", "学生证", "通话记录", "设置"), titles);
        assertEquals("120", rowText(list, 0, R.id.me_item_value));
        String[] screens = {"com.solrino.module_escard.ui.EscardActivity",
                "com.renlavik.module_call.activity.CallRecordsActivity", "com.solrino.module_me.ui.SettingActivity"};
        // Rows 3 to 5 are matched to screens[row - 3]; for example, row 5 must start
        // SettingActivity.
        for (int row = 3; row < 6; row++) {
            list.getChildAt(row).performClick();
            assertEquals(screens[row - 3], nextStarted().getComponent().getClassName());
        }
        // The DAO query runs through offMain, and a page of up to 10 holds the one message added
        // at the start.
        assertEquals(1, offMain(() -> com.valrivel.lib_base.storage.AppDatabaseManager.getInstance().getMessageDao().queryPage(10, 0)).size());
    }

    @Test
    public void choosingAChildSwitchesTheRoleAndTheModulesStartAgain() {
        // Records role-switch bus events before the screen opens, so the one posted by choosing a
        // child is captured.
        List<String> switched = record("lb_key_user_switch_role", String.class);
        openMeTab("parent01");
        page.getView().findViewById(R.id.me_tv_change_child).performClick();
        ChangeChildDialog dialog = popup(ChangeChildDialog.class);
        assertNotNull(dialog);
        // The dialog holds one row per child, and parent01 has exactly one child, the current one,
        // which is shown selected.
        LinearLayout rows = dialog.findViewById(R.id.me_ll_children);
        assertEquals(1, rows.getChildCount());
        TextView child = (TextView) rows.getChildAt(0);
        assertEquals("王小明", child.getText().toString());
        assertTrue("the current child", child.isSelected());

        // Uses the non-short-circuit | so both queues are drained in every round; the loop ends
        // only when both return null in the same round.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null
                | shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // start-up's services
        }
        child.performClick();
        // Choosing a child closes the dialog, so no ChangeChildDialog is left on the decor view.
        assertNull("closed", popup(ChangeChildDialog.class));
        settle(1000);
        assertEquals(1, switched.size());
        // The event's JSON payload names the chosen child's account in bizUserName.
        assertEquals("student01", JsonUtils.fromJson(switched.get(0), Map.class).get("bizUserName"));
        // After the switch the upload service is stopped and then started again, in that order in
        // the queues.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TemDataUploadService.class.getName(), stopped.getComponent().getClassName());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TemDataUploadService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aUserWithoutChildrenIsToldSoAndNoPopupOpens() {
        // teacher01 still sees the parent section, but has no child to choose from.
        openMeTab("teacher01");
        assertEquals(View.VISIBLE, visibility(R.id.me_cl_parent));
        page.getView().findViewById(R.id.me_tv_change_child).performClick();
        settle(200);
        // With no children, the click shows a toast and no dialog is attached.
        assertEquals(activity.getString(R.string.me_my_child_no_select), ShadowToast.getTextOfLatestToast());
        assertNull(popup(ChangeChildDialog.class));
    }

    @Test
    public void aStudentSeesTheTitleAndTheStudentItems() {
        // A student config with a single uber row, cached under client type 2.
        cacheConfig(2, "student", Collections.singletonList(
                Collections.singletonList(map("id", "uber", "title", "我的优币"))));
        openMeTab("student01");
        assertEquals(View.VISIBLE, visibility(R.id.tv_me_title));
        assertEquals(View.GONE, visibility(R.id.me_cl_parent));
        assertEquals(View.GONE, visibility(R.id.me_ll_child_info));
        // For students the content block is laid out below the title, and getRules()[BELOW] holds
        // the anchor view's id.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.getView().findViewById(R.id.me_ll_content).getLayoutParams();
        assertEquals(R.id.tv_me_title, params.getRules()[RelativeLayout.BELOW]);
        RecyclerView list = items();
        assertEquals("我的优币", rowText(list, 0, R.id.me_item_title));
        assertEquals("120", rowText(list, 0, R.id.me_item_value));
    }

    @Test
    public void signingInMarksTheDayAndShowsTheRewardTipOnce() {
        openMeTab("parent01");
        List<UbiSuccessPop> shown = new ArrayList<>();
        ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof UbiSuccessPop) {
                    shown.add((UbiSuccessPop) child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        page.getView().findViewById(R.id.me_tv_sign).performClick();
        settle(1000);
        // The sign-in made through the parent account is recorded on the child student01.
        assertTrue("the parent signs in for the child", server.user("student01").signedToday);
        assertEquals(activity.getString(R.string.me_page_signed), text(R.id.me_tv_sign));
        assertEquals(1, shown.size());
        assertEquals("恭喜签到成功", ((TextView) shown.get(0).findViewById(com.valrivel.module_video.R.id.tvText)).getText().toString());

        // A second click on the same day only shows a toast: the server still counts one u_signin
        // and no second popup appears.
        page.getView().findViewById(R.id.me_tv_sign).performClick();
        settle(200);
        assertEquals(activity.getString(R.string.me_page_signed_today), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.ubi.count("student01", "u_signin"));
        assertEquals(1, shown.size());
    }

    @Test
    public void aDaySignedAlreadyShowsSignedFromTheServer() {
        // Marked on the server before start, so the signed state must come from the server's
        // reply, not from a click.
        server.user("student01").signedToday = true;
        openMeTab("parent01");
        assertEquals(activity.getString(R.string.me_page_signed), text(R.id.me_tv_sign));
        assertFalse(page.getView().findViewById(R.id.me_tv_sign).isEnabled());
    }

    /**
     * Builds an ordered map from alternating keys and values; an odd count fails at keyValues[i +
     * 1], and a key that is not a String fails the cast.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
