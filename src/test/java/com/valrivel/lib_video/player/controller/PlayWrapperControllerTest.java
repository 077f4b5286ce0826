/*
 * Tests PlayWrapperController inside a plain AppCompatActivity, with ShadowMediaPlayer playing the
 * device's part. setUp saves a login so a token can be read, clears the static player config and
 * caching proxy, and installs a listener that records completion reports. open() sets the config
 * before the activity and VideoView exist, then wires the controller to the activity's lifecycle.
 * Each test calls startPlay and advances time with settle. It then checks the play state, the
 * error view, the proxy's cache files and the reports. The player factory is read by reflection to
 * see which kernel is active.
 */
package com.valrivel.lib_video.player.controller;

import static org.junit.Assert.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.danikula.videocache.HttpProxyCacheServer;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_video.PlayerConfig;
import com.valrivel.lib_video.PlayerManager;
import com.valrivel.lib_video.R;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.cache.ProxyVideoCacheManager;
import com.valrivel.lib_video.ui.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;

/** The in-page player (PlayWrapperController) in a plain activity, and the preview limit. */
public class PlayWrapperControllerTest extends AppTestCase {
    private String token;
    private String mediaUrl;
    private ActivityController<AppCompatActivity> screen;
    private VideoView videoView;
    /**
     * Each onPlayComplete appends {duration, playTime, watchTime, 1 if complete else 0}. The
     * assertions read those values by index 0 to 3.
     */
    private final List<long[]> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The login is saved before the token is read back from UserInfoUtils on the next line.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        token = UserInfoUtils.getAccessToken();
        mediaUrl = server.video.url("video.mp4");
        // The player settings and the proxy are set once per process; each test starts afresh.
        clearStatic(PlayerManager.class, "sConfig");
        clearStatic(ProxyVideoCacheManager.class, "sharedProxy");
        VideoInternalHold.setOnInternalListener(new OnInternalListener() {
            @Override
            public void onEnterNext(String url) {
            }

            @Override
            public void onPlayComplete(long durationTime, int playTime, long watchTime, boolean isComplete) {
                reports.add(new long[]{durationTime, playTime, watchTime, isComplete ? 1 : 0});
            }
        });
    }

    /**
     * Sets a static field to null by reflection. An unknown name throws NoSuchFieldException,
     * which fails setUp.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private PlayWrapperController open(boolean cache, long playTime) {
        // The config is set first, so the VideoView built below sees this cache setting.
        PlayerManager.setConfig(PlayerConfig.newBuilder().setCacheEnable(cache).build());
        // The controller reads these extras from the activity's intent. play_time is the preview
        // limit in ms: the preview test passes 2000 and expects a pause past 2 s, while the other
        // tests pass -1.
        screen = Robolectric.buildActivity(AppCompatActivity.class, new Intent()
                .putExtra("screen_orientation", "screen_portrait").putExtra("play_time", playTime)).setup();
        AppCompatActivity activity = screen.get();
        videoView = new VideoView(activity);
        activity.setContentView(videoView);
        PlayWrapperController player = new PlayWrapperController(activity, videoView, activity.getIntent());
        // Adding the controller as a lifecycle observer is how screen.pause, resume and destroy
        // reach the player. The play-time tests rely on it.
        activity.getLifecycle().addObserver(player);
        return player;
    }

    /** What the device knows of a source: its length, and that it plays. */
    private static MediaInfo device(String source, int durationMs) {
        // Duration in ms and a preparation delay of 0, so the source prepares at once.
        MediaInfo info = new MediaInfo(durationMs, 0);
        // Media info is keyed by the exact source string. A different URL, such as the proxy's or
        // a file: URL, needs its own entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), info);
        return info;
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole body in 8 KB chunks until read returns -1. For a proxy URL this makes
        // the proxy fetch from upstream.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Object playerFactory(VideoView view) throws Exception {
        // mPlayerFactory is private to BaseVideoView. Its class shows which kernel the view will
        // use next.
        Field field = BaseVideoView.class.getDeclaredField("mPlayerFactory");
        field.setAccessible(true);
        return field.get(view);
    }

    @Test
    public void playsThroughTheCachingProxyWhichFetchesWithTheTokenAndServesTheCacheAfterwards() throws Exception {
        PlayWrapperController player = open(true, -1);
        // The proxy is built with the token here, so its upstream requests can carry it.
        HttpProxyCacheServer proxy = ProxyVideoCacheManager.getProxy(screen.get(), token);
        String proxyUrl = proxy.getProxyUrl(mediaUrl);
        // A loopback URL means the video is not yet fully cached.
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
        // The device opens the proxy URL, not mediaUrl, so the media info must be registered under
        // it.
        device(proxyUrl, 10000);

        player.startPlay(mediaUrl, token);
        settle(300);
        assertEquals("the device opened the proxy's URL", VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(View.GONE, player.getErrorView().getVisibility());

        // The device reads the stream: the proxy fetched it from the stub with the token.
        assertArrayEquals(server.video.bytes("video.mp4"), read(proxyUrl));
        File cached = proxy.getCacheFile(mediaUrl);
        // The cache file can appear a little after the read ends, so this polls up to 50 times, 20
        // ms apart.
        for (int i = 0; i < 50 && !cached.exists(); i++) {
            Thread.sleep(20);
        }
        assertEquals(server.video.bytes("video.mp4").length, cached.length());
        // No temp file remaining, together with the full length, shows the download was completed
        // and moved into place.
        assertFalse(proxy.getTempCacheFile(mediaUrl).exists());
        assertEquals(1, server.video.served("video.mp4"));

        // Played again, the URL is the cache file and the stub is not asked again.
        String cachedUrl = proxy.getProxyUrl(mediaUrl);
        // Once the file is fully cached the proxy returns a file: URL, so the second play needs
        // media info for that URL.
        assertTrue(cachedUrl, cachedUrl.startsWith("file:"));
        device(cachedUrl, 10000);
        player.startPlay(mediaUrl, token);
        settle(300);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(1, server.video.served("video.mp4"));

        // Clearing for this URL reports success and removes the cached file.
        assertTrue(ProxyVideoCacheManager.clearDefaultCache(screen.get(), mediaUrl));
        assertFalse(cached.exists());
    }

    @Test
    public void clearingTheCacheBeforeAnyPlayStillFetchesWithThePlaysToken() throws Exception {
        PlayWrapperController player = open(true, -1);
        // The provider answers for every source, because the proxy URL is not known before play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
        // The cache is cleared before any play, so the proxy's first fetch happens during
        // startPlay.
        assertTrue(ProxyVideoCacheManager.clearAllCache(screen.get()));
        player.startPlay(mediaUrl, token);
        settle(300);
        // getProxy is passed null here. The bytes still arrive, showing the proxy uses the token
        // given when play started.
        String proxyUrl = ProxyVideoCacheManager.getProxy(screen.get(), null).getProxyUrl(mediaUrl);
        assertArrayEquals("fetched with the token", server.video.bytes("video.mp4"), read(proxyUrl));
    }

    @Test
    public void aFailingKernelGivesWayToTheMediaPlayerAndTheErrorViewRetries() throws Exception {
        PlayWrapperController player = open(false, -1);
        MediaInfo info = device(mediaUrl, 10000);
        // The error fires 500 ms into playback, with MEDIA_ERROR_IO as the extra code.
        ShadowMediaPlayer.MediaEvent fault = info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        player.startPlay(mediaUrl, token);
        settle(300);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        // The first kernel is not the Android MediaPlayer one.
        assertFalse(playerFactory(videoView) instanceof AndroidMediaPlayerFactory);

        settle(1000);
        assertEquals(VideoView.STATE_ERROR, videoView.getCurrentPlayState());
        // After the error the factory has switched to AndroidMediaPlayerFactory, and the error
        // view is shown.
        assertTrue("the next kernel", playerFactory(videoView) instanceof AndroidMediaPlayerFactory);
        assertEquals(View.VISIBLE, player.getErrorView().getVisibility());

        // Retry plays with the switched kernel. The same fault at 500 ms fails it again.
        player.getErrorView().findViewById(R.id.errorRetry).performClick();
        settle(1000);
        assertEquals(VideoView.STATE_ERROR, videoView.getCurrentPlayState());
        assertTrue("a third kernel, not the one that just failed", playerFactory(videoView) instanceof ExoMediaPlayerFactory);

        // With the scheduled error removed, the next retry is expected to play.
        info.removeEvent(fault);
        player.getErrorView().findViewById(R.id.errorRetry).performClick();
        settle(300);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(View.GONE, player.getErrorView().getVisibility());
    }

    @Test
    public void playTimeIsReportedOnceAndThePlayerFollowsTheActivity() {
        PlayWrapperController player = open(false, -1);
        device(mediaUrl, 4000);
        player.startPlay(mediaUrl, token);
        assertTrue("nothing played before the first start", reports.isEmpty());
        settle(1500);
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());

        // Pausing and resuming the activity pauses and resumes the player through the lifecycle
        // observer.
        screen.pause();
        assertEquals(VideoView.STATE_PAUSED, videoView.getCurrentPlayState());
        screen.resume();
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());

        // play time is counted in wall-clock time: let real time pass as the clip plays
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle(100);
        }
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, videoView.getCurrentPlayState());
        assertEquals(1, reports.size());
        long[] report = reports.get(0);
        // Duration 4000, some counted ticks, watch time 4000 and the complete flag set.
        assertEquals(4000, report[0]);
        assertTrue("counted play ticks: " + report[1], report[1] > 0);
        assertEquals("watched to the end", 4000, report[2]);
        assertEquals(1, report[3]);

        // Destroying after completion adds no second report and returns the view to idle.
        screen.pause().stop().destroy();
        assertEquals("reported once", 1, reports.size());
        assertEquals(VideoView.STATE_IDLE, videoView.getCurrentPlayState());
    }

    @Test
    public void leavingMidwayReportsThePositionReached() {
        PlayWrapperController player = open(false, -1);
        device(mediaUrl, 4000);
        player.startPlay(mediaUrl, token);
        settle(1500);
        screen.pause().stop();
        // As the system does for a stopped activity: its window is hidden.
        screen.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        screen.destroy();
        assertEquals(1, reports.size());
        long[] report = reports.get(0);
        assertEquals(4000, report[0]);
        // The watch time lies strictly between 0 and the 4000 ms length, and the complete flag is
        // 0.
        assertTrue("watched part way: " + report[2], report[2] > 0 && report[2] < 4000);
        assertEquals(0, report[3]);
    }

    @Test
    public void thePreviewLimitFromTheIntentPausesPastItsSeconds() {
        PlayWrapperController player = open(false, 2000);
        device(mediaUrl, 10000);
        player.startPlay(mediaUrl, token);
        // Four seconds pass, but the 2000 ms limit pauses playback once it is passed.
        settle(4000);
        assertEquals(VideoView.STATE_PAUSED, videoView.getCurrentPlayState());
        assertEquals("只能观看前2秒视频", ShadowToast.getTextOfLatestToast());
        PlayController limited = player.getPlayController();
        // The position is past the 2000 ms limit but short of the 4 s settled.
        assertTrue(limited.getPosition() > 2000 && limited.getPosition() < 4000);
    }
}
