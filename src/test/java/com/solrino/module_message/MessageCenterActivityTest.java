/*
 * Tests the message centre screen opened through its own route, either with push true, which
 * fetches the server's page for the signed-in parent, or with push false, which reads pages from
 * the local database. setUp registers routes for the audio, video and web targets and restores the
 * screen's own route group, so row clicks yield intents whose target class shows which kind of
 * link was chosen. Helpers read titles from the adapter's data, bind single rows on demand and
 * find the status layout's visible hint. storeLocally inserts numbered messages off the main
 * thread, and the tests then check paging, the empty state, a failed refresh and link handling.
 */
package com.solrino.module_message;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$MESSAGE;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_message.adapter.MessageCenterAdapter;
import com.solrino.module_message.databinding.MessageItemInteractMessageBinding;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_widget.recyclerview.BaseDatabindingViewHolder;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** The message centre: server and local pages, the empty state, and what a row opens. */
public class MessageCenterActivityTest extends AppTestCase {

    /** Stand-ins for the screens that rows open. */
    public static class AudioPage extends Activity {
    }

    /**
     * Empty activities: only the class in a started intent's component is checked.
     */
    public static class VideoPage extends Activity {
    }

    public static class WebPage extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        // These routes must be in place before a row is clicked, or the link's intent would target
        // another class.
        route("/Web/audio", AudioPage.class);
        route("/Media/pvideo", VideoPage.class);
        route("/Web/common", WebPage.class);
        // Earlier tests of the run may have put a stand-in on the screen's own route: the build's
        // route table for it comes back.
        LogisticsCenter.addRouteGroupDynamic("MESSAGE", new ARouter$$Group$$MESSAGE());
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    /** The screen as its route opens it. */
    private ActivityController<MessageCenterActivity> open(boolean push) {
        // The "push" extra decides whether the screen fetches from the server or reads local
        // pages.
        ARouter.getInstance().build("/MESSAGE/MessageCenterActivity").withBoolean("push", push).navigation();
        Intent intent = nextStarted();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
        settle(1500);
        return controller;
    }

    private static MessageCenterAdapter adapter(Activity activity) {
        return (MessageCenterAdapter) ((RecyclerView) activity.findViewById(R.id.rv_message_center)).getAdapter();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (MessageEntity message : adapter(activity).getData()) {
            titles.add(message.getTitle());
        }
        return titles;
    }

    /** The row of the message as the list binds it. */
    @SuppressWarnings("unchecked")
    private static MessageItemInteractMessageBinding row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.rv_message_center);
        MessageCenterAdapter adapter = adapter(activity);
        int position = titles(activity).indexOf(title);
        BaseDatabindingViewHolder<MessageItemInteractMessageBinding> holder =
                (BaseDatabindingViewHolder<MessageItemInteractMessageBinding>) adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.getBinding().executePendingBindings();
        return holder.getBinding();
    }

    /**
     * Returns null when the status layout is hidden, otherwise the first visible text in it.
     */
    private static String statusHint(Activity activity) {
        PageStatusLayout status = activity.findViewById(R.id.status_notify);
        return status.isShowing() ? visibleText(status) : null;
    }

    /**
     * Searches depth-first and only checks each TextView's own visibility, so a visible TextView
     * inside a hidden group is still returned.
     */
    private static String visibleText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = visibleText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Ids and send times are zero-padded, so string order matches insertion order; for example, i
     * = 119 gives 08:01:59, the newest message.
     */
    private static void storeLocally(int count) {
        List<MessageEntity> messages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MessageEntity message = new MessageEntity();
            message.setId(String.format(Locale.ROOT, "local-%03d", i));
            message.setMsg_type("2");
            message.setTitle("本地" + i);
            message.setSend_at(String.format(Locale.ROOT, "2024-05-01 08:%02d:%02d", i / 60, i % 60));
            messages.add(message);
        }
        // The insert goes through offMain, as the database is not written from the main thread
        // here.
        offMain(() -> {
            AppDatabaseManager.getInstance().getMessageDao().insertAll(messages);
            return null;
        });
    }

    @Test
    public void pushFetchesTheServersPageAndShowsIt() {
        // Of the four messages, only parent01's messages of types 3 and 5 are expected on screen:
        // teacher01's message belongs to another user, and the test expects the type 1 one left
        // out too.
        server.messages.add("parent01", "3", "作业提醒", "请完成第三单元练习", "");
        server.messages.add("parent01", "5", "成绩发布", "期中成绩已发布", "");
        server.messages.add("teacher01", "3", "教师通知", "不是家长的消息", "");
        server.messages.add("parent01", "1", "公告", "通知不在消息中心", "");
        Activity activity = open(true).get();

        assertEquals(2, titles(activity).size());
        assertTrue(titles(activity).containsAll(Arrays.asList("作业提醒", "成绩发布")));
        assertNull("the list shows", statusHint(activity));
        MessageItemInteractMessageBinding row = row(activity, "作业提醒");
        assertEquals("请完成第三单元练习", row.contentText.getText().toString());
        assertEquals(View.GONE, row.extLayout.getVisibility());
        List<MessageEntity> stored = offMain(() -> AppDatabaseManager.getInstance().getMessageDao().queryPage(10, 0));
        assertEquals(2, stored.size());
        // Displaying the fetched messages stores them locally, marked as read.
        assertTrue("shown messages are synced as read", stored.get(0).isRead() && stored.get(1).isRead());
    }

    @Test
    public void withoutPushTheLocalPagesLoadAndLoadMoreReadsOn() {
        storeLocally(120);
        // The request count is taken before opening, so any server call made by a non-push open
        // would change it.
        int requests = server.requestCount();
        Activity activity = open(false).get();
        assertEquals("no server call", requests, server.requestCount());
        // Pages hold 50 messages, newest first: 120 stored gives 50, then 100, then a short page
        // of 20.
        assertEquals(50, titles(activity).size());
        assertEquals("本地119", titles(activity).get(0));

        SmartRefreshLayout refresh = (SmartRefreshLayout) activity.findViewById(R.id.rv_message_center).getParent();
        refresh.autoLoadMore();
        settle(1500);
        assertEquals(100, titles(activity).size());
        refresh.autoLoadMore();
        settle(1500);
        assertEquals(120, titles(activity).size());
        // A HashSet of the same size shows that no message repeats across pages.
        assertEquals("every page is new", 120, new HashSet<>(titles(activity)).size());
        assertEquals("本地0", titles(activity).get(119));
        refresh.autoLoadMore();
        settle(1000);
        // The short last page ends paging, so a further load-more adds nothing.
        assertEquals("the last page was short: no more pages", 120, titles(activity).size());
    }

    @Test
    public void aFailedRefreshShowsTheLocalPageAgainAndEnds() {
        storeLocally(3);
        Activity activity = open(false).get();
        SmartRefreshLayout refresh = (SmartRefreshLayout) activity.findViewById(R.id.rv_message_center).getParent();
        // With the server unavailable, a refresh falls back to the 3 local messages and the
        // refresh state returns to None.
        server.messages.unavailable = true;
        refresh.autoRefresh();
        settle(1500);
        assertEquals(3, titles(activity).size());
        assertEquals(RefreshState.None, refresh.getState());
        // Ending the session makes the next refresh fail in a different way, with the same local
        // fallback.
        server.endSessions("parent01");
        refresh.autoRefresh();
        settle(1500);
        assertEquals(3, titles(activity).size());
    }

    @Test
    public void noMessagesShowTheEmptyStateAndANewIntentRefreshes() {
        ActivityController<MessageCenterActivity> controller = open(false);
        assertEquals(controller.get().getString(com.valrivel.lib_widget.R.string.hint_layout_no_data), statusHint(controller.get()));
        assertTrue(titles(controller.get()).isEmpty());

        server.messages.add("parent01", "4", "新消息", "推送来的消息", "");
        // A new intent carrying push true makes the open screen fetch again, which replaces the
        // empty state with the new message.
        controller.newIntent(new Intent().putExtra("push", true));
        settle(1500);
        assertEquals(Collections.singletonList("新消息"), titles(controller.get()));
        assertNull(statusHint(controller.get()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowOfAMessageWithoutLinkOpensNothing() {
        server.messages.add("parent01", "2", "网页", "", "http://news.example/page.html");
        server.messages.add("parent01", "3", "作业提醒", "请完成第三单元练习", "");
        Activity activity = open(true).get();
        MessageCenterAdapter adapter = adapter(activity);
        BaseDatabindingViewHolder<MessageItemInteractMessageBinding> holder = (BaseDatabindingViewHolder<MessageItemInteractMessageBinding>)
                adapter.createViewHolder(activity.findViewById(R.id.rv_message_center), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, titles(activity).indexOf("网页"));
        adapter.bindViewHolder(holder, titles(activity).indexOf("作业提醒"));
        holder.getBinding().rootLayout.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aRowOpensItsLinkByType() throws Exception {
        // The server's own URL is the expected base for the area scheme and for relative paths.
        String portal = server.url();
        server.messages.add("parent01", "2", "音频", "", "http://media.example/lesson/song.mp3");
        server.messages.add("parent01", "2", "视频", "", "https://media.example/class.mp4?x=1");
        server.messages.add("parent01", "2", "网页", "", "http://news.example/page.html");
        server.messages.add("parent01", "2", "区域", "", "vcom-area://portal_url/ucsui/sos");
        server.messages.add("parent01", "2", "应用内", "", "vcom://Web/common?url=http%3A%2F%2Fin.example%2F");
        server.messages.add("parent01", "2", "相对", "", "/cms/notice.html");
        Activity activity = open(true).get();
        assertEquals(6, titles(activity).size());

        MessageItemInteractMessageBinding audio = row(activity, "音频");
        assertEquals(View.VISIBLE, audio.extLayout.getVisibility());
        audio.rootLayout.performClick();
        Intent intent = nextStarted();
        assertEquals(AudioPage.class.getName(), intent.getComponent().getClassName());
        // Audio is passed as a JSON string: the title is the URL's last path segment, playback
        // starts at "0", and the source's id must equal the top-level id.
        JSONObject data = new JSONObject(intent.getStringExtra("dataString"));
        assertEquals("song.mp3", data.getString("title"));
        assertEquals("0", data.getString("lastPlayTime"));
        assertEquals("http://media.example/lesson/song.mp3", data.getJSONArray("source").getJSONObject(0).getString("url"));
        assertEquals(data.getString("id"), data.getJSONArray("source").getJSONObject(0).getString("id"));

        row(activity, "视频").rootLayout.performClick();
        intent = nextStarted();
        assertEquals(VideoPage.class.getName(), intent.getComponent().getClassName());
        // The video URL is passed unchanged, query included, with the MediaPlayer kernel and the
        // current access token.
        assertEquals("https://media.example/class.mp4?x=1", intent.getStringExtra("url"));
        assertEquals("MediaPlayer", intent.getStringExtra("player_kernel"));
        assertEquals(UserInfoUtils.getAccessToken(), ((VideoExtraInfo) intent.getSerializableExtra("video_extra_info")).getAccessToken());

        // Every other link opens the web route: an absolute URL unchanged, the area scheme with
        // portal_url replaced by the server URL, an in-app link with its url parameter decoded,
        // and a relative path prefixed with the server URL.
        String[][] pages = {
                {"网页", "http://news.example/page.html"},
                {"区域", portal + "/ucsui/sos"},
                {"应用内", "http://in.example/"},
                {"相对", portal + "/cms/notice.html"},
        };
        for (String[] page : pages) {
            row(activity, page[0]).rootLayout.performClick();
            intent = nextStarted();
            // page[0] is the assertion message, so a failure names the row whose link went wrong.
            assertEquals(page[0], WebPage.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[0], page[1], intent.getStringExtra("url"));
        }
    }
}
