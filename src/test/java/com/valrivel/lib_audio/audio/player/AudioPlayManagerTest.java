/*
 * Drives the audio play managers end to end under Robolectric. Each test builds an
 * AudioPlayManager whose callback writes strings such as "start:id" or "duration:id:ms" into
 * events. The commands it sends wait as started-service intents until deliver runs them through
 * AudioPlayService or AudioBGMPlayService and idles the main looper. The Device shadow reads each
 * file or fetches each URL for real, so every duration comes from a WAV header and a refused
 * request becomes a failing data source. The assertions look at the last MediaPlayer in players,
 * and setUp resets the static state the services and PlayerConstants keep between tests.
 */
package com.valrivel.lib_audio.audio.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.callback.AudioPlayerCallback;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_audio.service.player.AudioBGMPlayService;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_audio.utils.NotificationUtil;
import com.valrivel.stub.AudioRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * AudioPlayManager / AudioPlayUtil send commands to AudioPlayService and AudioBGMPlayService,
 * whose events come back to the AudioPlayerCallback tagged with the play id. The device is
 * Robolectric's MediaPlayer, which here also reads the file or fetches the URL with the headers the
 * service set, and takes the length from the WAV header.
 */
@Config(shadows = AudioPlayManagerTest.Device.class)
public class AudioPlayManagerTest extends AppTestCase {
    private Application app;
    private String token;
    /**
     * Every MediaPlayer created, in creation order, filled by the create listener; the last one is
     * the player the most recent command set up.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Copy-on-write lists, because callbacks can arrive off the test thread, for instance from the
     * statistics timer that runs in real time.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> timeUpdates = new CopyOnWriteArrayList<>();
    private ServiceController<AudioPlayService> voiceService;
    private ServiceController<AudioBGMPlayService> bgmService;
    /**
     * Shared by both services and bumped for every delivered command, so each startCommand gets a
     * new start id.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any play so that no player the services create is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The play-time lists and the PlayerConstants flags are static and would otherwise carry
        // over from an earlier test.
        AudioPlayService.resetPlayTimes();
        AudioBGMPlayService.resetPlayTimes();
        PlayerConstants.IS_PLAY_BACK = false;
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1f;
        // A token the test server accepts; the 401 case in the first test shows that requests
        // carrying any other token are refused.
        token = LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst().getAccess_token();
    }

    @After
    public void tearDown() {
        // A service exists only if deliver saw a command for it, so either may still be null here.
        if (voiceService != null) {
            voiceService.destroy();
        }
        if (bgmService != null) {
            bgmService.destroy();
        }
    }

    @Test
    public void netListPlaysTheChosenItemWithTokenHeadersAndIsPausedResumedSeekedAndStopped() {
        AudioPlayManager voice = manager(false);
        // The id "two" picks the second item, so only lesson-2.wav reaches the device.
        voice.playList(false, false, token, Arrays.asList(
                item("one", "第一课", server.audio.url("lesson-1.wav")),
                item("two", "第二课", server.audio.url("lesson-2.wav"))), "two", -1);
        deliver();

        Device device = device();
        assertEquals(DataSource.toDataSource(server.audio.url("lesson-2.wav")), device.getDataSource());
        // The service sends the token twice, as an authorization header and as a "ut=" cookie.
        assertEquals(token, device.headers.get("authorization"));
        assertEquals("ut=" + token, device.headers.get("Cookie"));
        // 2000 is the length the Device read from the lesson-2 WAV header.
        assertEquals(Arrays.asList("start:two", "duration:two:2000"), events);
        assertEquals(1f, device.params.getSpeed(), 0f);
        Notification shown = shadowOf(voiceService.get()).getLastForegroundNotification();
        assertEquals(NotificationUtil.CHANNEL_ID, shown.getChannelId());
        assertEquals("第二课", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        events.clear();
        voice.pause();
        deliver();
        assertFalse(players.get(players.size() - 1).isPlaying());
        // A pause on a paused player resumes it, which is why the events below read pause, start,
        // pause, stop.
        voice.pause();
        deliver();
        // The position is given in seconds: 1 becomes 1000 ms on the voice player.
        AudioPlayUtil.seekTo(app, 1, false);
        deliver();
        assertEquals(1000, players.get(players.size() - 1).getCurrentPosition());
        // A focus loss (a call) pauses.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        voice.stop();
        deliver();
        assertEquals(Arrays.asList("pause:two", "start:two", "pause:two", "stop:two"), events);

        // A token the server did not issue is refused: the play fails with the id.
        events.clear();
        voice = manager(false);
        // The Device gets HTTP 401 for this token and registers an exception for the source, so
        // setting it fails and a single error carrying the id and the status is reported.
        voice.play(false, "not-a-token", "three", server.audio.url("lesson-1.wav"), -1);
        deliver();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error:three:播放失败：HTTP 401"));
    }

    @Test
    public void listRecordsPlayTimesEndsWithTheIdAndALocalLoopStartsOver() throws Exception {
        List<AudioPlayItem> list = Arrays.asList(item("one", "第一课", server.audio.url("lesson-1.wav")),
                item("two", "第二课", server.audio.url("lesson-2.wav")));
        AudioPlayManager voice = manager(false);
        voice.playList(false, false, token, list, "one", -1);
        deliver();

        // The statistics timer ticks once a second (real time) while the device plays on (fake time).
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Thread.sleep(1200);
        List<AudioPlayTime> times = AudioPlayService.getPlayTimes();
        // The play-time list holds one entry per list item, not just one for the item being
        // played.
        assertEquals(2, times.size());
        assertEquals("one", times.get(0).getId());
        assertTrue(times.get(0).getPlayTime() >= 1);
        assertEquals(3000, times.get(0).getTotalTime());
        assertEquals(1500, times.get(0).getCurrentTime());
        assertTrue(timeUpdates.contains(1500));
        // playEnd stays 0 until completion: 1500 + 2000 ms runs past 3000, which sets it to 1 and
        // pins currentTime to the total.
        assertEquals(0, times.get(0).getPlayEnd());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start:one", "duration:one:3000", "end:one"), events);
        assertEquals(1, times.get(0).getPlayEnd());
        assertEquals(3000, times.get(0).getCurrentTime());

        // The next item is the caller's to ask for (the player view does on the end); the
        // statistics carry on in the same list.
        events.clear();
        // Playing the other item adds to the same list object instead of starting a new one.
        voice.playList(false, false, token, list, "two", -1);
        deliver();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start:two", "duration:two:2000", "end:two"), events);
        assertSame(times, AudioPlayService.getPlayTimes());
        assertEquals(1, times.get(1).getPlayEnd());

        // A looping play of a local file starts over at the end instead of ending.
        File file = wav("first.wav", 3);
        events.clear();
        // A local path with no token goes through the header-less setDataSource, so the file Uri
        // becomes the data source.
        voice.play(true, null, "loop", file.getPath(), -1);
        deliver();
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(file)), device().getDataSource());
        MediaPlayer looping = players.get(players.size() - 1);
        assertTrue(looping.isLooping());
        // 4000 ms on a 3000 ms looping file wraps to 1000 ms, and no end event is sent.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(looping.isPlaying());
        assertEquals(1000, looping.getCurrentPosition());
        assertEquals(Arrays.asList("start:loop", "duration:loop:3000"), events);
    }

    @Test
    public void newSpeedReplaysTheItemFromWhereItWasAtThatSpeed() {
        AudioPlayManager voice = manager(false);
        String url = server.audio.url("lesson-1.wav");
        voice.play(false, token, "v1", url, -1);
        deliver();
        // Leaves the first player at 2000 ms, the position the replay has to resume from.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // As the bridge's playVoiceSetRate does.
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1.5f;
        PlayerConstants.IS_PLAY_BACK = true;
        // With IS_PLAY_BACK set, playing the same id again builds a new player at the old position
        // and the new speed, then clears the flag.
        voice.play(false, token, "v1", url, -1);
        deliver();
        MediaPlayer replay = players.get(players.size() - 1);
        assertEquals(1.5f, device().params.getSpeed(), 0f);
        assertEquals(2000, replay.getCurrentPosition());
        assertTrue(replay.isPlaying());
        assertFalse(PlayerConstants.IS_PLAY_BACK);
        assertEquals(Arrays.asList("start:v1", "duration:v1:3000", "start:v1", "duration:v1:3000"), events);
    }

    @Test
    public void backgroundMusicPlaysAtItsVolumeAndPausesResumesAndStops() throws Exception {
        File music = wav("bgm.wav", 3);
        AudioPlayManager bgm = manager(true);
        // The asserts below show the BGM player looping at left volume 0.5 and already at 1000 ms
        // after this call with last argument 1.
        bgm.play(true, null, "bgm1", music.getPath(), 1);
        deliver();
        // BGM commands go only to AudioBGMPlayService; the voice service is never built.
        assertNull(voiceService);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isLooping());
        assertEquals(0.5f, device().getLeftVolume(), 0f);
        assertEquals(1000, player.getCurrentPosition());

        bgm.pauseAudio();
        deliver();
        assertFalse(player.isPlaying());
        AudioPlayUtil.continuePlay(app, true);
        deliver();
        assertTrue(player.isPlaying());
        // Reported through onVoiceCurrentTime; with no looper time passed since the resume, the
        // position is still 1000.
        bgm.getCurrentTime("bgm1");
        bgm.stop();
        deliver();
        assertEquals(Arrays.asList("start:bgm1", "duration:bgm1:3000", "pause:bgm1", "start:bgm1",
                "current:bgm1:1000", "stop:bgm1"), events);
    }

    @Test
    public void anErrorIsNoEndAndAStoppedPlayerIsNotContinued() {
        // Services built in the first pass stay alive into the second, so the BGM pass adds a BGM
        // service next to the voice one.
        for (boolean isBgm : new boolean[]{false, true}) {
            // The source fails while playing (the network goes): an error, and no end after it.
            AudioPlayManager player = manager(isBgm);
            player.play(false, token, "v1", server.audio.url("lesson-1.wav"), -1);
            deliver();
            events.clear();
            // what is MEDIA_ERROR_UNKNOWN (1), and the message carries that code; the assertion
            // below also shows that no end event follows the error.
            device().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("error:v1:播放错误：1"), events);

            // Paused, stopped, then continued (the screen comes back): it stays stopped.
            player.play(false, token, "v2", server.audio.url("lesson-2.wav"), -1);
            deliver();
            // Pause, stop and continue are queued without a deliver between them, so the service
            // runs all three in that order during the next deliver.
            player.pause();
            player.stop();
            AudioPlayUtil.continuePlay(app, isBgm);
            deliver();
            assertFalse(players.get(players.size() - 1).isPlaying());
        }
    }

    /**
     * Maps each callback to one event string; time updates go into a separate list because how
     * many arrive depends on timing.
     */
    private AudioPlayManager manager(boolean isBgm) {
        AudioPlayManager manager = new AudioPlayManager(app, isBgm);
        manager.setAudioPlayListener(new AudioPlayerCallback() {
            @Override
            public void onPlayStart(String id) {
                events.add("start:" + id);
            }

            @Override
            public void onPlayEnd(String id) {
                events.add("end:" + id);
            }

            @Override
            public void onPlayError(String id, String error) {
                events.add("error:" + id + ":" + error);
            }

            @Override
            public void onPlayVoicePause(String id) {
                events.add("pause:" + id);
            }

            @Override
            public void onPlayVoiceStop(String id) {
                events.add("stop:" + id);
            }

            @Override
            public void onVoiceDuration(String id, int duration) {
                events.add("duration:" + id + ":" + duration);
            }

            @Override
            public void onVoiceCurrentTime(String id, int time) {
                events.add("current:" + id + ":" + time);
            }

            @Override
            public void onVoiceTimeUpdate(String id, int time) {
                timeUpdates.add(time);
            }
        });
        return manager;
    }

    /** Hands the commands sent so far to the services (as the system does) and lets the device prepare. */
    private void deliver() {
        Intent command;
        // Drains every intent started so far; a service is created only for its first command, and
        // after that each command is a new startCommand on the same controller.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (command.getComponent().getClassName().equals(AudioPlayService.class.getName())) {
                if (voiceService == null) {
                    voiceService = Robolectric.buildService(AudioPlayService.class, command).create();
                }
                voiceService.withIntent(command).startCommand(0, ++startId);
            } else {
                // Any command not meant for the voice service must be for the BGM service, or the
                // test fails.
                assertEquals(AudioBGMPlayService.class.getName(), command.getComponent().getClassName());
                if (bgmService == null) {
                    bgmService = Robolectric.buildService(AudioBGMPlayService.class, command).create();
                }
                bgmService.withIntent(command).startCommand(0, ++startId);
            }
        }
        // Runs whatever the commands posted, such as preparation and the start listeners.
        ShadowLooper.idleMainLooper();
    }

    private Device device() {
        return Shadow.extract(players.get(players.size() - 1));
    }

    private static AudioPlayItem item(String id, String title, String url) {
        AudioPlayItem item = new AudioPlayItem();
        // The index is the id that callbacks and play times report.
        item.setIndex(id);
        item.setTitle(title);
        item.setUrl(url);
        return item;
    }

    private File wav(String name, int seconds) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes come from AudioRoutes.wav; the Device later reads their header to find the
            // length.
            out.write(AudioRoutes.wav(seconds));
        }
        return file;
    }

    /**
     * The MediaPlayer device: reads a file, or fetches a URL with the headers given (a refused
     * request fails the data source), and knows a PCM WAV's length from its header; keeps the
     * playback params set on it.
     */
    @Implements(MediaPlayer.class)
    public static class Device extends ShadowMediaPlayer {
        /**
         * The headers from the last URL data source, kept so tests can check what the service
         * sent.
         */
        Map<String, String> headers;
        /**
         * Starts at speed 1 so that getPlaybackParams works even before anything has been set.
         */
        PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected void setDataSource(Context context, Uri uri) throws IOException {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                // Media info has to be registered before super, because ShadowMediaPlayer looks up
                // the info for the source when it is set.
                addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(length(read(in)), 0));
            }
            super.setDataSource(context, uri);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            this.headers = headers;
            // A real request with the service's own headers, so the test server's token check
            // decides the outcome.
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            DataSource source = DataSource.toDataSource(context, uri, headers);
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    addMediaInfo(source, new MediaInfo(length(read(in)), 0));
                }
            } else {
                // Any status other than 200 registers an IOException for this source, which is
                // raised when the data source is set.
                addException(source, new IOException("HTTP " + connection.getResponseCode()));
            }
            super.setDataSource(context, uri, headers);
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        /**
         * The params are stored as given, so a speed the service sets can be read back.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        /** Milliseconds of a PCM WAV: data bytes over bytes a second. */
        private static int length(byte[] wav) {
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            // Offset 40 is the data-chunk size and offset 28 the byte rate: 64000 bytes at 32000
            // bytes a second gives 2000 ms. The long keeps the multiplication by 1000 from
            // overflowing on large files.
            return (int) (header.getInt(40) * 1000L / header.getInt(28));
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the stream reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
