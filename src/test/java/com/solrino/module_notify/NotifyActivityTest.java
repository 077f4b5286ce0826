/*
 * Tests the notice list and the notice template screens against the test server's notice store.
 * Each test signs in through LoginRepository, fills or empties `server.notices`, and opens a
 * screen through its router path. It then checks the rows held by the adapters, the status layouts
 * and the intents the screen starts. The helpers `start` and `open` need a route to be navigated
 * before `nextStarted` can return its intent, and `rows`, `titles` and `collect` read adapter data
 * and view trees directly rather than rendered text.
 */
package com.solrino.module_notify;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_notify.activity.NotifyActivity;
import com.solrino.module_notify.activity.NotifyMouldActivity;
import com.solrino.module_notify.adapter.MouldAdapter;
import com.solrino.module_notify.adapter.NotifyAdapter;
import com.solrino.module_notify.bean.NotifyBean;
import com.solrino.module_notify.fragment.MouldFragment;
import com.solrino.module_notify.widget.NotifyTitleBar;
import com.valrivel.AppTestCase;
import com.valrivel.common.network.download.DownloadDirUtils;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.constant.AppConstants;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notice list and the notice templates. */
public class NotifyActivityTest extends AppTestCase {

    /**
     * Logs the account in and saves the result, so every later server request in the test is made
     * as that account; `blockingFirst` waits for the login to finish before the screen opens.
     */
    private void signIn(String account) {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login(account, "uxin2024").blockingFirst(), account);
    }

    /** Navigates to the route and starts the activity the router asked for. */
    private <T extends Activity> ActivityController<T> start(String path, Class<T> type) {
        // The router only issues the start request; `nextStarted` collects the intent it produced,
        // and the assertion fails the test if the route resolves to another class.
        ARouter.getInstance().build(path).navigation();
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // `setup` drives the activity through create, start and resume with the router's intent,
        // so its extras reach it exactly as in a real launch; `settle(1500)` then lets the first
        // load finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle(1500);
        return controller;
    }

    private <T extends Activity> T open(String path, Class<T> type) {
        return start(path, type).get();
    }

    /**
     * Reads the adapter's data list rather than the RecyclerView's children, so rows that are
     * scrolled off screen or not yet laid out are counted too.
     */
    private static List<NotifyBean.DataBean> rows(NotifyActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return ((NotifyAdapter) list.getAdapter()).getData();
    }

    @Test
    public void theListPagesFromTheServerWithRefreshAndLoadMore() {
        signIn("parent01");
        // Empties the shared notice store so the counts below are exact: 23 notices for parent01
        // plus one for another account.
        server.notices.notices.clear();
        for (int i = 1; i <= 23; i++) {
            server.notices.add("parent01", "通知 " + i, "内容 " + i, "李老师");
        }
        // Belongs to teacher01, so it must never show for parent01; every count below (10, 23, 0)
        // therefore also proves the list filters by account.
        server.notices.add("teacher01", "教师通知", "只给教师", "教务处");
        ActivityController<NotifyActivity> controller = start("/NOTIFY/NotifyActivity", NotifyActivity.class);
        NotifyActivity activity = controller.get();
        PageStatusLayout status = activity.findViewById(R.id.notify_status_layout);
        assertFalse(status.isShowing());
        // The first page holds 10 rows. With 23 notices, two load-mores bring it to 20 and then
        // 23, and a third finds nothing left.
        assertEquals(10, rows(activity).size());
        // The last notice added (number 23) comes first, and so the first one added sits at index
        // 22 after everything is loaded.
        assertEquals("newest first", "通知 23", rows(activity).get(0).getTitle());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        settle(2000);
        refresh.autoLoadMore();
        settle(2000);
        assertEquals(23, rows(activity).size());
        assertEquals("通知 1", rows(activity).get(22).getTitle());
        // Once the final short page (3 rows) has arrived, a further load-more must make no request
        // at all, so the server's request counter must not move.
        int requests = server.requestCount();
        refresh.autoLoadMore();
        settle(2000);
        assertEquals("no more to load", requests, server.requestCount());

        server.notices.add("parent01", "新通知", "刚发布", "李老师");
        // A refresh drops the 23 loaded rows and fetches page one again. With 24 notices now, it
        // shows 10 rows, and the one just added comes first.
        refresh.autoRefresh();
        settle(2000);
        assertEquals("the list starts over", 10, rows(activity).size());
        assertEquals("新通知", rows(activity).get(0).getTitle());

        // Removes every parent01 notice. `newIntent` makes the activity reload, and an empty
        // result must show the status layout that was hidden while rows existed.
        server.notices.notices.removeIf(n -> "parent01".equals(n.get("account")));
        controller.newIntent(new Intent());
        settle(2000);
        assertEquals(0, rows(activity).size());
        assertTrue("the empty page", status.isShowing());
    }

    @Test
    public void openingMarksNoticesReadAndTellsTheMessageListeners() {
        signIn("parent01");
        MessageEntity notice = new MessageEntity();
        notice.setId("push-1");
        notice.setMsg_type("1");
        // Room refuses database calls on the main thread by default, so the insert and both unread
        // counts run through `offMain`.
        offMain(() -> {
            AppDatabaseManager.getInstance().getMessageDao().insertAll(java.util.Collections.singletonList(notice));
            return null;
        });
        // The inserted message starts unread, so the count is 1. Opening the list must bring it to
        // 0 and post exactly one MessageEvent of message type 1.
        assertEquals(1, (int) offMain(() -> AppDatabaseManager.getInstance().getNotifyMessageDao().getUnreadCount()));
        List<MessageEvent> events = record(MessageEvent.class);
        open("/NOTIFY/NotifyActivity", NotifyActivity.class);
        assertEquals(0, (int) offMain(() -> AppDatabaseManager.getInstance().getNotifyMessageDao().getUnreadCount()));
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getMessageType());
    }

    @Test
    public void aNoticeOpensItsPageAndAnAttachmentDownloadsAndOpens() throws Exception {
        // Registers a route for the web page so the click below can resolve it, and the started
        // intent can be taken with `nextStarted`.
        route("/Web/common", Activity.class);
        signIn("parent01");
        server.notices.notices.clear();
        String id = server.notices.add("parent01", "运动会", "下周举行运动会", "体育组");
        server.notices.attach(id, "日程.txt", "8:00 开幕式".getBytes(StandardCharsets.UTF_8));
        NotifyActivity activity = open("/NOTIFY/NotifyActivity", NotifyActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only one notice exists, so the first child is that notice's row.
        View row = list.getChildAt(0);

        row.findViewById(R.id.notify_item_body).performClick();
        Intent web = nextStarted();
        // The detail URL is the server's base plus the notice id. For an id of 7 it would be
        // `<server>/gw/notice/detail?id=7`, and the title extra carries the notice's title.
        assertEquals(server.url() + "/gw/notice/detail?id=" + id, web.getStringExtra("url"));
        assertEquals("运动会", web.getStringExtra("title"));

        File file = new File(DownloadDirUtils.getDownloadDir(activity), "日程.txt");
        // Proves the download step below is what creates the file in the download directory.
        assertFalse(file.exists());
        View attachment = ((LinearLayout) row.findViewById(R.id.notify_item_attachments)).getChildAt(0);
        attachment.performClick();
        settle(1500);
        assertEquals("8:00 开幕式", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is offered through a content URI under the app's `.fileprovider` authority, not
        // a file path, and the read-grant bit must be set for the viewer to open it.
        assertEquals("content", view.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A second click on the same attachment must reuse the downloaded file, so the request
        // count stays the same while a new view intent is still started.
        int requests = server.requestCount();
        attachment.performClick();
        settle(500);
        assertEquals("opened from the download", requests, server.requestCount());
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void theRightViewShowsOnlyInTheTeacherApp() {
        signIn("parent01");
        NotifyActivity parentApp = open("/NOTIFY/NotifyActivity", NotifyActivity.class);
        // In the default build the title bar's right view is hidden.
        assertEquals(View.GONE, rightView(parentApp).getVisibility());

        // The teacher app is the build whose package is the teacher package: AppConfig reads it
        // at start-up from the application context.
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return AppConstants.TEACHER_PACKAGE;
            }
        });
        // A screen opened after the re-init reads the teacher package and shows the right view.
        NotifyActivity teacherApp = open("/NOTIFY/NotifyActivity", NotifyActivity.class);
        assertEquals(View.VISIBLE, rightView(teacherApp).getVisibility());
    }

    /**
     * Reaches the right-hand view through the custom title bar, since it has no id of its own in
     * this screen.
     */
    private static TextView rightView(NotifyActivity activity) {
        return ((NotifyTitleBar) activity.findViewById(R.id.title_bar)).getRightView();
    }

    @Test
    public void templateKindsAreTabsEachListingItsTemplates() {
        signIn("teacher01");
        NotifyMouldActivity activity = open("/NOTIFY/NotifyMouldActivity", NotifyMouldActivity.class);
        List<SimplePagerTitleView> tabs = new ArrayList<>();
        // The magic indicator builds its tab views at runtime, so they are found by walking its
        // view tree for SimplePagerTitleView instances.
        collect(activity.findViewById(R.id.magic_indicator), SimplePagerTitleView.class, tabs);
        List<String> names = new ArrayList<>();
        for (SimplePagerTitleView tab : tabs) {
            names.add(tab.getText().toString());
        }
        // The tab order must match the server's order of template kinds, because `collect` walks
        // the tree in child order.
        assertEquals(Arrays.asList("放假通知", "安全教育", "家长会"), names);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        List<String> kind1 = titles(activity, "1");
        assertEquals(Arrays.asList("劳动节放假通知", "寒假放假通知"), kind1);
        assertEquals(Arrays.asList("防溺水安全提醒"), titles(activity, "2"));

        // Selects the third tab. By default ViewPager keeps only one page on each side of the
        // current one, so the third kind's list is read only after its page is current.
        tabs.get(2).performClick();
        settle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("家长会邀请"), titles(activity, "3"));

        // Templates are the teachers': a parent is refused and sees the error page.
        signIn("parent01");
        NotifyMouldActivity parent = open("/NOTIFY/NotifyMouldActivity", NotifyMouldActivity.class);
        assertTrue(((PageStatusLayout) parent.findViewById(R.id.mould_status)).isShowing());
        tabs.clear();
        collect(parent.findViewById(R.id.magic_indicator), SimplePagerTitleView.class, tabs);
        assertTrue(tabs.isEmpty());
    }

    /**
     * Finds the MouldFragment whose type id matches among the activity's fragments and reads its
     * adapter data. If no fragment has that kind, it throws an AssertionError so the test fails
     * with the kind named.
     */
    private static List<String> titles(NotifyMouldActivity activity, String typeId) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MouldFragment && typeId.equals(((MouldFragment) fragment).getTypeId())) {
                RecyclerView list = fragment.requireView().findViewById(R.id.mould_recycler_view);
                List<String> titles = new ArrayList<>();
                for (com.solrino.module_notify.bean.MouldBean.DataBean mould : ((MouldAdapter) list.getAdapter()).getData()) {
                    titles.add(mould.getTitle());
                }
                return titles;
            }
        }
        throw new AssertionError("no tab for kind " + typeId);
    }

    /**
     * Depth-first and pre-order: a view is checked before its children, and children in index
     * order, so `found` follows on-screen tab order. A non-group view ends the recursion.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
