/*
 * Tests the parent and teacher video screens as opened by their ARouter routes, with
 * ShadowMediaPlayer acting as the device. setUp signs in, points the video service's report base
 * URL at the stub, clears the static player config and proxy, and records every device created and
 * every onEnterNext call. open() navigates through a Postcard, checks which activity the router
 * started, builds it and settles 300 ms. Tests then drive time and clicks. They check play state,
 * seek and preview positions, popups found among the decor view's children, coin reports sent to
 * the stub, and kernel fallback after errors.
 */
package com.valrivel.module_video;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_web.share.widget.CustomSharePopupView;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_video.PlayerConfig;
import com.valrivel.lib_video.PlayerManager;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.cache.ProxyVideoCacheManager;
import com.valrivel.lib_video.ui.widget.VideoView;
import com.valrivel.module_video.ui.parent.VideoParentActivity;
import com.valrivel.module_video.ui.teacher.VideoTeacherActivity;
import com.valrivel.module_video.widget.EventCommonDilaog;
import com.valrivel.module_video.widget.NoCompleteDilaog;
import com.valrivel.module_video.widget.UbiSuccessPop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;

/** The parent and teacher video screens, opened by their routes. */
public class VideoScreensTest extends AppTestCase {
    private String token;
    private String mediaUrl;
    /**
     * Every ShadowMediaPlayer in creation order. The last one is the device that opened the latest
     * source.
     */
    private final List<ShadowMediaPlayer> devices = new ArrayList<>();
    /**
     * URLs passed to onEnterNext. It stays empty until a screen moves on.
     */
    private final List<String> entered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Animation frames follow the clock (unpaused, the coin popup's endless spin would run the
        // clock past its dismiss delay at once).
        ShadowChoreographer.setPaused(true);
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        token = UserInfoUtils.getAccessToken();
        mediaUrl = server.video.url("video.mp4");
        // What the main screen does at start-up: the UBI reports go to the area's portal.
        ((VideoService) ARouter.getInstance().build("/router_module_video/service_video").navigation())
                .setReportBaseUrl(server.url());
        // The player settings and the caching proxy are kept per process; each test starts afresh.
        clearStatic(PlayerManager.class, "sConfig");
        clearStatic(ProxyVideoCacheManager.class, "sharedProxy");
        // Records each device as it is created, so a test can read the source it was given.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> devices.add(shadow));
        VideoInternalHold.setOnInternalListener(new OnInternalListener() {
            @Override
            public void onEnterNext(String url) {
                entered.add(url);
            }

            // Completion reports are ignored here. Only moving on is recorded.
            @Override
            public void onPlayComplete(long durationTime, int playTime, long watchTime, boolean isComplete) {
            }
        });
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** What the device knows of a source: its length, and that it prepares at once. */
    private static void device(String source, int durationMs) {
        // A preparation delay of 0 makes the source prepare as soon as it is opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(durationMs, 0));
    }

    /** The extra info the web page hands over, with the signed-in user's token. */
    private VideoExtraInfo extraInfo(int addOn) {
        // Only addOn differs between callers: the parent route and the failing-kernel test pass 0,
        // while the teacher completion test passes 1.
        VideoExtraInfo info = new VideoExtraInfo();
        info.setAccessToken(token);
        info.setAddOn(addOn);
        info.setUsername("student01");
        info.setUtType("4");
        info.setAreaCode("4403");
        info.setOtherInfo("视频播放完成增加积分");
        return info;
    }

    /**
     * Gives the parent route with url, title and extra info. Tests add their own extras to the
     * returned postcard before open.
     */
    private Postcard parent() {
        return ARouter.getInstance().build("/Media/pvideo")
                .withString("url", mediaUrl)
                .withString("title", "古诗朗读")
                .withSerializable("video_extra_info", extraInfo(0));
    }

    /** Navigates as the callers do and starts the screen the router asked for. */
    private static <T extends Activity> T open(Class<T> type, Postcard postcard) {
        // Navigation starts the routed activity, and the next line takes the intent that was
        // started.
        postcard.navigation();
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. The 300 ms settle lets the source prepare and
        // playback begin.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        return activity;
    }

    /**
     * Returns the first direct child of the decor view with the given type, or null. Tests use
     * null to assert that a popup has closed.
     */
    private static <T extends View> T popup(Activity activity, Class<T> type) {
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

    private static String text(View root, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void theParentScreenPlaysThroughTheProxySeeksOnceAndStopsAtThePreviewLimit() throws Exception {
        // Caching is enabled before the screen opens. The provider below answers for the proxy
        // URL, which is not known in advance.
        PlayerManager.setConfig(PlayerConfig.newBuilder().setCacheEnable(true).build());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(20000, 0));
        // seek_time 5000 starts playback 5 s in. play_time 8000 sets an 8 s preview limit.
        VideoParentActivity activity = open(VideoParentActivity.class,
                parent().withInt("seek_time", 5000).withLong("play_time", 8000L));
        VideoView view = activity.findViewById(R.id.videoView);
        assertEquals(VideoView.STATE_PLAYING, view.getCurrentPlayState());
        long position = view.getCurrentPosition();
        // After open's 300 ms settle the position lies in [5000, 6000), so the seek happened once
        // prepared.
        assertTrue("seeked once prepared: " + position, position >= 5000 && position < 6000);

        // The device plays the proxy's URL; the proxy fetches the video with the screen's token.
        String played = devices.get(devices.size() - 1).getSourceUri().toString();
        // The device was given the proxy's URL rather than mediaUrl.
        assertNotEquals(mediaUrl, played);
        assertArrayEquals(server.video.bytes("video.mp4"), read(played));
        // The stub served the video once, through the proxy's fetch.
        assertEquals(1, server.video.served("video.mp4"));

        // From about 5.3 s, 4 more seconds pass the 8000 ms limit, so the screen pauses and shows
        // the limit toast.
        settle(4000);
        assertEquals(VideoView.STATE_PAUSED, view.getCurrentPlayState());
        assertEquals("只能观看前8秒视频", ShadowToast.getTextOfLatestToast());
        assertTrue(view.getCurrentPosition() > 8000 && view.getCurrentPosition() < 10000);
        assertEquals("古诗朗读", text(activity.getWindow().getDecorView(), com.valrivel.lib_video.R.id.titleText));
    }

    @Test
    public void theResumePromptCanStartOver() {
        device(mediaUrl, 20000);
        VideoParentActivity activity = open(VideoParentActivity.class,
                parent().withInt("seek_time", 5000).withInt("showHint", 1));
        VideoView view = activity.findViewById(R.id.videoView);
        NoCompleteDilaog prompt = popup(activity, NoCompleteDilaog.class);
        assertNotNull(prompt);
        assertEquals("上次还没学习完，要继续学习吗？", text(prompt, R.id.tv_text));
        assertEquals("从头开始", text(prompt, R.id.exit));
        // While the prompt is shown, the player already stands at the 5000 ms seek.
        assertTrue(view.getCurrentPosition() >= 5000);

        // The start-over button closes the prompt and restarts playback near 0.
        prompt.findViewById(R.id.exit).performClick();
        settle(300);
        assertNull(popup(activity, NoCompleteDilaog.class));
        assertEquals(VideoView.STATE_PLAYING, view.getCurrentPlayState());
        assertTrue("from the start: " + view.getCurrentPosition(), view.getCurrentPosition() < 1000);
    }

    @Test
    public void backAsksThroughTheBackEventAndTheCompleteEventMovesOn() {
        device(mediaUrl, 3000);
        // The back event shows a common dialog with a leave button and a resume button. The
        // complete event waits 2 s and then runs the action enter_beimo.
        String events = "[{\"eventType\":\"e_back\",\"viewType\":\"dialog_common\",\"viewStyle\":{"
                + "\"style_type\":\"style_dialog_common\",\"title\":\"还没看完哦\",\"msg\":\"看完可得U币\","
                + "\"btn_cancel\":{\"text\":\"离开\",\"actionType\":\"exit\",\"btnBg\":\"\"},"
                + "\"btn_ok\":{\"text\":\"继续看\",\"actionType\":\"resume\",\"btnBg\":\"\"}}},"
                + "{\"eventType\":\"e_complete\",\"viewType\":\"delay\",\"viewStyle\":{"
                + "\"style_type\":\"style_delay_action\",\"actionType\":\"enter_beimo\",\"msg\":\"即将进入背默\",\"delay\":2}}]";
        VideoParentActivity activity = open(VideoParentActivity.class, parent().withString("eventList", events));
        VideoView view = activity.findViewById(R.id.videoView);
        assertEquals(VideoView.STATE_PLAYING, view.getCurrentPlayState());

        // Back does not finish the screen. It pauses playback and shows the back event's dialog.
        activity.onBackPressed();
        EventCommonDilaog ask = popup(activity, EventCommonDilaog.class);
        assertNotNull(ask);
        assertEquals("还没看完哦", text(ask, R.id.dialog_title));
        assertEquals("看完可得U币", text(ask, R.id.dialog_text));
        assertEquals("离开", text(ask, R.id.btnCancel));
        assertEquals(VideoView.STATE_PAUSED, view.getCurrentPlayState());
        // The OK button carries the resume action: the dialog closes and playback goes on.
        ask.findViewById(R.id.btnOk).performClick();
        assertNull(popup(activity, EventCommonDilaog.class));
        assertEquals(VideoView.STATE_PLAYING, view.getCurrentPlayState());
        assertFalse(activity.isFinishing());

        // Played to the end, the complete event counts down and moves on to its action.
        settle(3000);
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.getCurrentPlayState());
        assertEquals("即将进入背默", text(activity.getWindow().getDecorView(), com.valrivel.lib_video.R.id.delayMessage));
        assertTrue(entered.isEmpty());
        // Another 2200 ms passes the 2 s delay, so the screen finishes and reports its action.
        settle(2200);
        assertTrue(activity.isFinishing());
        // onEnterNext receives the action type, not a URL.
        assertEquals(Collections.singletonList("enter_beimo"), entered);
    }

    @Test
    public void aTimePointWatchedThroughEarnsCoinsShownInTheCount() {
        device(mediaUrl, 10000);
        // A right-menu event of the image-and-text coin style. It makes the coin box appear.
        String events = "[{\"eventType\":\"e_rtMenu\",\"viewType\":\"img_text\",\"viewStyle\":{"
                + "\"style_type\":\"style_img_text_ubi\",\"img_btn\":{\"img_icon\":\"\"}}}]";
        String params = "{\"a\":\"student01\",\"ut\":\"4\",\"ac\":\"4403\",\"ad\":\"\",\"at\":\"v\","
                + "\"c\":\"u_video_point\",\"n\":\"2\",\"r\":\"poem\",\"s\":\"7\",\"i\":\"看视频得U币\"}";
        VideoParentActivity activity = open(VideoParentActivity.class, parent()
                .withString("eventList", events).withString("ubTimePoint", "3/60").withString("ubTimePointParams", params));
        View box = activity.getWindow().getDecorView().findViewById(R.id.viewEventMore);
        TextView count = box.findViewById(R.id.tvUbiNum);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The count starts from the user's coins held by the stub, 120.
        assertEquals("the child's coins", "120", count.getText().toString());
        // No report is sent before the time point is reached.
        assertTrue(server.ubi.reports.isEmpty());

        settle(3500);
        // At 3.5 s exactly one report has reached the stub.
        assertEquals(1, server.ubi.reports.size());
        Map<String, Object> report = server.ubi.reports.get(0);
        assertEquals("u_video_point", report.get("c"));
        // The report's r is the params' r followed by 3.
        assertEquals("poem3", report.get("r"));
        // The stub's total rose by 2, from 120 to 122.
        assertEquals(122, server.user("student01").coins);
        // Three coins fly 100 ms apart (real time, from a thread); the last one adds the award.
        settle(2500);
        assertEquals("the coins fly into the count", "122", count.getText().toString());
    }

    @Test
    public void theTeacherScreenShowsItsTitleAndReportsTheAddOnWhenDone() {
        device(mediaUrl, 2000);
        // The teacher route with a title, portrait orientation and addOn 1.
        VideoTeacherActivity activity = open(VideoTeacherActivity.class, ARouter.getInstance().build("/Media/tvideo")
                .withString("url", mediaUrl)
                .withString("title", "教研课")
                .withString("screen_orientation", "screen_portrait")
                .withSerializable("video_extra_info", extraInfo(1)));
        View decor = activity.getWindow().getDecorView();
        assertEquals("教研课", text(decor, com.valrivel.lib_video.R.id.titleText));
        // The "more" sheet comes from the web module's share service, which is not in this build.
        decor.findViewById(com.valrivel.lib_video.R.id.titleMore).performClick();
        // The click does not close the screen.
        assertFalse(activity.isFinishing());

        // After the 2000 ms clip ends, one u_study_video report is recorded for student01.
        settle(2500);
        assertEquals(1, server.ubi.count("student01", "u_study_video"));
        settle(300);
        // The success popup is attached on a later frame, so it is looked up after a further
        // settle.
        UbiSuccessPop done = popup(activity, UbiSuccessPop.class);
        assertNotNull(done);
        assertEquals("恭喜学习完成", text(done, R.id.tvText));
    }

    @Test
    public void aFailingKernelGivesWayToTheNextAndTheRetryPlays() throws Exception {
        // The MediaInfo is kept here so an error can be scheduled on it and removed later.
        MediaInfo info = new MediaInfo(10000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mediaUrl), info);
        ShadowMediaPlayer.MediaEvent fault = info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                MediaPlayer.MEDIA_ERROR_IO);
        VideoTeacherActivity activity = open(VideoTeacherActivity.class, ARouter.getInstance().build("/Media/tvideo")
                .withString("url", mediaUrl)
                .withString("screen_orientation", "screen_portrait")
                .withString("player_kernel", "IjkPlayer")
                .withSerializable("video_extra_info", extraInfo(0)));
        VideoView view = activity.findViewById(R.id.videoView);
        assertFalse(factory(view) instanceof AndroidMediaPlayerFactory);
        settle(1000);
        assertEquals(VideoView.STATE_ERROR, view.getCurrentPlayState());
        // After the error at 500 ms the view has switched to the Android MediaPlayer kernel.
        assertTrue("the next kernel", factory(view) instanceof AndroidMediaPlayerFactory);

        // The retry view lives in the decor view, so it is found there rather than in the
        // activity's content.
        View retry = activity.getWindow().getDecorView().findViewById(com.valrivel.lib_video.R.id.errorRetry);
        retry.performClick();
        settle(1000);
        assertEquals(VideoView.STATE_ERROR, view.getCurrentPlayState());
        // The retry fails again on the same scheduled error and moves to the Exo kernel.
        assertTrue("a third kernel, not the one that just failed", factory(view) instanceof ExoMediaPlayerFactory);

        // With the error removed, the next retry is expected to play.
        info.removeEvent(fault);
        retry.performClick();
        settle(300);
        assertEquals(VideoView.STATE_PLAYING, view.getCurrentPlayState());
    }

    @Test
    public void theTeacherScreenWithoutExtraInfoPlaysToTheEnd() {
        device(mediaUrl, 2000);
        // No extra info is given. The 2000 ms clip must still prepare and play to completion
        // within 2.5 s.
        VideoTeacherActivity activity = open(VideoTeacherActivity.class, ARouter.getInstance().build("/Media/tvideo")
                .withString("url", mediaUrl).withString("screen_orientation", "screen_portrait"));
        settle(2500);
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED,
                ((VideoView) activity.findViewById(R.id.videoView)).getCurrentPlayState());
    }

    @Test
    public void theParentScreensMoreButtonOpensTheShareSheet() {
        device(mediaUrl, 20000);
        // One more-action entry whose URL opens the common share dialog. Its extra names the
        // platforms, title and page.
        String more = "[{\"id\":\"share\",\"title\":\"分享\",\"url\":\"vcom://common/share/dialog\","
                + "\"extra\":{\"platform\":\"1,3\",\"title\":\"古诗朗读\",\"pageUrl\":\"" + mediaUrl + "\"}}]";
        VideoParentActivity activity = open(VideoParentActivity.class, parent().withString("moreActionString", more));
        View moreButton = activity.getWindow().getDecorView().findViewById(com.valrivel.lib_video.R.id.titleMore);
        assertEquals(View.VISIBLE, moreButton.getVisibility());
        // Tapping the more button attaches a CustomSharePopupView to the decor view.
        moreButton.performClick();
        assertNotNull(popup(activity, CustomSharePopupView.class));
    }

    private static Object factory(VideoView view) throws Exception {
        // Reads BaseVideoView's private mPlayerFactory to tell which kernel the view now uses.
        Field field = BaseVideoView.class.getDeclaredField("mPlayerFactory");
        field.setAccessible(true);
        return field.get(view);
    }
}
