/*
 * Runs the video-web window and the audio page against the stub's audio and video sources on
 * Robolectric's MediaPlayer shadow. The Page shadow records each script the pages evaluate in
 * Page.scripts, and last() reads the newest one. setUp signs in, clears static state and registers
 * each source's length, and a create listener collects every MediaPlayer so that player() is the
 * newest. Robolectric only queues startService intents, so pump() hands them to a single
 * AudioPlayService controller between settle steps. Tests drive a page through ask(), which posts
 * a bridge message into its JS core, then check players, views and the last script.
 */
package com.solrino.module_web.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaygoo.widget.RangeSeekBar;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebActivity;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.bridge.BridgeMediaTest.Page;
import com.solrino.module_web.share.widget.CustomDrawerPopupView;
import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_video.PlayerManager;
import com.valrivel.lib_video.ui.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The video-web page's in-page players, and the full-screen audio page (/Web/audio). */
@Config(shadows = Page.class)
public class MediaWebTest extends AppTestCase {
    /**
     * Filled in creation order by the shadow's create listener; JUnit makes a new test instance
     * for each test, so the list starts empty every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Built by pump() from the first command for the service; it stays null when no command was
     * sent, and tearDown then has nothing to destroy.
     */
    private ServiceController<AudioPlayService> audioService;
    private String lesson1;
    private String lesson2;

    @Before
    public void setUp() {
        // Signs in with a blocking login and saves the result, so that pages opened afterwards run
        // as a signed-in user.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        // sConfig is static and would otherwise carry over from an earlier test in the same
        // process.
        ReflectionHelpers.setStaticField(PlayerManager.class, "sConfig", null);
        Page.scripts.clear();
        AudioPlayService.resetPlayTimes();
        // Each MediaPlayer made during the test is added to players, in order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        lesson1 = server.audio.url("lesson-1.wav");
        lesson2 = server.audio.url("lesson-2.wav");
        // Lengths in milliseconds: the assertions expect lesson 2's 2000 ms as a totalTime of 2
        // and the video's 4000 ms as 4.
        device(lesson1, 3000);
        device(lesson2, 2000);
        device(server.video.url("video.mp4"), 4000);
    }

    @After
    public void tearDown() {
        if (audioService != null) {
            audioService.destroy();
        }
    }

    /** Hands the commands sent to the play service to it (as the system does) and lets things run. */
    private void pump(long millis) {
        // The bound is inclusive: pump(200) runs three rounds, at t = 0, 100 and 200, each
        // draining the queue and then settling 100 ms.
        for (long t = 0; t <= millis; t += 100) {
            Intent command;
            while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Only commands for AudioPlayService are delivered; any other started service is
                // taken off the queue and dropped.
                if (AudioPlayService.class.getName().equals(command.getComponent().getClassName())) {
                    if (audioService == null) {
                        // The first command creates the service and later ones reuse it, as the
                        // system does with a running service.
                        audioService = Robolectric.buildService(AudioPlayService.class, command).create();
                    }
                    audioService.withIntent(command).startCommand(0, 1);
                }
            }
            settle(100);
        }
    }

    /** What the device knows of a source: its length, and that it plays. */
    private static void device(String url, int millis) {
        // MediaInfo takes the length and a preparation delay; a delay of 0 makes each source ready
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /**
     * Real sleeping, for timers that count wall-clock time and not the looper's fake clock.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String last() {
        return Page.scripts.get(Page.scripts.size() - 1);
    }

    private MediaPlayer player() {
        return players.get(players.size() - 1);
    }

    private static String source(String id, String title, String url) {
        // Values are joined without escaping, so they must not contain quotes or backslashes.
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"url\":\"" + url + "\"}";
    }

    private String lessons(String id) {
        // The outer id picks the source to start: "a2" starts the second lesson.
        return "{\"title\":\"朗读课\",\"id\":\"" + id + "\",\"lastPlayTime\":\"0\",\"source\":["
                + source("a1", "第一课", lesson1) + "," + source("a2", "第二课", lesson2) + "],\"moreAction\":[]}";
    }

    private ActivityController<VideoWebActivity> openVideoWeb() {
        ARouter.getInstance().build("/Web/common").withString("url", server.web.url("课程")).navigation();
        // The list page's openVideoWindow request must start VideoWebActivity, which is then built
        // from that intent.
        CommonWebActivity list = Robolectric.buildActivity(CommonWebActivity.class, nextStarted()).setup().get();
        // A page opens the video window.
        ask(list, "openVideoWindow", "{\"url\":\"" + server.web.url("微课") + "\",\"title\":\"微课\"}");
        Intent intent = nextStarted();
        assertEquals(VideoWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoWebActivity> controller = Robolectric.buildActivity(VideoWebActivity.class, intent).setup();
        pump(200);
        return controller;
    }

    private static void ask(BaseWebActivity activity, String method, String params) {
        // The video window and the common window both keep their page fragment in
        // web_fragment_container.
        BaseWebFragment page = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_fragment_container);
        page.jsCore.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    @Test
    public void thePagePicksAndStartsTheAudioThenTheVideoPlayerAndHearsThePlayTimes() {
        VideoWebActivity activity = openVideoWeb().get();
        ask(activity, "playAudioForWindow", lessons("a2"));
        pump(300);
        // Asking for "a2" starts lesson 2's source and tells the page which item plays.
        assertEquals(lesson2, shadowOf(player()).getSourceUri().toString());
        assertTrue(player().isPlaying());
        assertEquals("the page hears which item plays", "javascript:onUxAudioPlayChanged('a2')", last());
        assertEquals("第二课", text(activity, R.id.audioTitle));

        // The statistics timer counts play seconds in real time.
        sleep(1300);
        pump(200);
        String video = server.video.url("video.mp4");
        ask(activity, "playVideoForWindow", "{\"url\":\"" + video + "\",\"title\":\"实验演示\",\"moreAction\":[]}");
        pump(300);
        // Switching to the video ends the audio with lesson 2's totalTime of 2; the played seconds
        // depend on real time, so only the start of the script is fixed.
        assertTrue(last(), last().startsWith("javascript:onUxAudioPlayEnd('{\"id\":\"a2\",\"totalTime\":\"2\",\"playTime\":\""));
        assertEquals(View.GONE, activity.findViewById(R.id.audioView).getVisibility());
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(video, shadowOf(player()).getSourceUri().toString());
        assertEquals("实验演示", text(activity, R.id.videoTitle));
        // The first back press only leaves full screen and does not finish the activity.
        videoView.startFullScreen();
        activity.onBackPressed();
        assertFalse("back leaves full screen first", videoView.isFullScreen() || activity.isFinishing());

        // Play time is counted in wall-clock time: let real time pass as the clip plays to its end.
        for (int i = 0; i < 40 && videoView.getCurrentPlayState() != VideoView.STATE_PLAYBACK_COMPLETED; i++) {
            sleep(40);
            pump(100);
        }
        // The pattern fixes 4, 4 and true and lets the second number be any positive integer
        // without a leading zero.
        assertTrue(last(), last().matches("javascript:onUxVideoPlayEnd\\(4,[1-9]\\d*,4,true\\)"));
    }

    @Test
    public void theAudioPageAtItsRoutePlaysTheFirstSourceUnderItsTitle() {
        device(lesson1, 600000); // the full-screen cover's animator moves the clock on 20 s a start
        // dataString carries the list JSON; its id "a1" picks the first lesson.
        ARouter.getInstance().build("/Web/audio").withString("dataString", lessons("a1")).navigation();
        Intent intent = nextStarted();
        assertEquals(AudioPlayActivity.class.getName(), intent.getComponent().getClassName());
        AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup().get();
        pump(300);
        assertEquals(lesson1, shadowOf(player()).getSourceUri().toString());
        assertTrue(player().isPlaying());
        // The title bar's second child shows the list's title.
        assertEquals("朗读课", ((TextView) ((ViewGroup) activity.getTitleBar()).getChildAt(1)).getText().toString());
        assertEquals("第一课", text(activity, R.id.audioTitle));
    }

    @Test
    public void displayAndPauseRequestsActOnThePlayerThePagePicked() {
        ActivityController<VideoWebActivity> window = openVideoWeb();
        VideoWebActivity activity = window.get();
        ask(activity, "playAudioForWindow", lessons("a1"));
        pump(300);
        sleep(1300); // the controller learns that it plays from the service's time updates
        pump(200);
        MediaPlayer audio = player();
        assertTrue(audio.isPlaying());

        // Opening another window pauses the audio; it goes on when the page is back in front.
        ask(activity, "openWindow", "{\"url\":\"" + server.web.url("详情") + "\"}");
        pump(200);
        assertEquals(CommonWebActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening another window pauses the audio player the page started.
        assertFalse(audio.isPlaying());
        // Pause, stop, restart and resume replay the window going behind another screen and coming
        // back, and the audio goes on.
        window.pause().stop();
        pump(200);
        window.restart().resume();
        pump(200);
        assertTrue(audio.isPlaying());
        // The user's own pause holds when the page comes back from another screen of the app.
        activity.findViewById(R.id.audioView).findViewById(R.id.igvPlay).performClick();
        pump(200);
        assertFalse(audio.isPlaying());
        window.pause().stop();
        window.restart().resume();
        pump(200);
        // After the user's own pause, the same lifecycle round leaves the player paused.
        assertFalse(audio.isPlaying());

        ask(activity, "playVideoForWindow", "{\"url\":\"" + server.video.url("video.mp4") + "\",\"title\":\"实验\",\"moreAction\":[]}");
        pump(300);
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        // hide stops the video back to STATE_IDLE and hides the media frame; show makes the video
        // view visible again, while the audio view stays gone.
        ask(activity, "setVideoDisplay", "{\"status\":\"hide\"}");
        pump(200);
        assertEquals(VideoView.STATE_IDLE, videoView.getCurrentPlayState());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_media_View).getVisibility());
        ask(activity, "setVideoDisplay", "{\"status\":\"show\"}");
        pump(200);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals("the audio player stays hidden", View.GONE, activity.findViewById(R.id.audioView).getVisibility());
    }

    @Test
    public void aVideoWithoutMoreActionsIsShownAndPlayed() {
        VideoWebActivity activity = openVideoWeb().get();
        // The params leave out moreAction entirely, not just send it empty.
        ask(activity, "playVideoForWindow", "{\"url\":\"" + server.video.url("video.mp4") + "\",\"title\":\"实验\"}");
        pump(300);
        assertEquals(VideoView.STATE_PLAYING, ((VideoView) activity.findViewById(R.id.videoView)).getCurrentPlayState());
        assertEquals("实验", text(activity, R.id.videoTitle));
    }

    @Test
    public void theDrawerSetsTheVolumeAndAppliesAndKeepsTheBrightness() {
        VideoWebActivity activity = openVideoWeb().get();
        activity.findViewById(R.id.titleMore).performClick();
        pump(200);
        CustomDrawerPopupView drawer = drawer(activity);
        RangeSeekBar light = drawer.findViewById(R.id.rsbLight);
        // With nothing saved, the brightness bar starts at 200.
        assertEquals("no brightness saved yet", 200, light.getProgress());
        // The assertions tie a progress of 51 to a window brightness of 0.2 and to 51 saved under
        // default_video_light.
        drag(light, 51);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51f, SpUtils.getFloat("default_video_light", -1), 0f);

        drag(drawer.findViewById(R.id.rsbVoice), 3);
        // A voice progress of 3 becomes a music-stream volume of 3.
        assertEquals(3, activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.titleMore).performClick();
        pump(200);
        // The drawer is looked up again after the second click, so the check reads a freshly shown
        // one.
        assertEquals("a new drawer starts at the saved brightness", 51,
                ((RangeSeekBar) drawer(activity).findViewById(R.id.rsbLight)).getProgress());
    }

    private static void drag(SeekBar bar, int value) {
        // Plays a user drag: listeners that act on stopping see the final value, because the
        // progress is set between start and stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }

    private static CustomDrawerPopupView drawer(VideoWebActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches from the top-most child down, so the newest drawer wins, and null is returned
        // when none is shown.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof CustomDrawerPopupView) {
                return (CustomDrawerPopupView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
