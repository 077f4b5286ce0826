/*
 * Builds a half-screen or full-screen audio view on an AppCompatActivity, hangs a
 * StandardAudioController on the activity's lifecycle, and checks playback, stepping, loop modes,
 * the play list and speed popups and lifecycle pauses. Robolectric does not run the commands the
 * controller sends to AudioPlayService on its own: pump drains the started-service queue into the
 * one ServiceController made in setUp and advances the main looper, so every click or lifecycle
 * step is followed by pump. Each new MediaPlayer is recorded in players, and the newest is taken
 * as the one playing. Static playback settings are reset around each test.
 */
package com.valrivel.lib_audio.audio.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.audio.player.AudioPlayMode;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioDetail;
import com.valrivel.lib_audio.entity.AudioSourceData;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_audio.view.audio.AudioFullScreenView;
import com.valrivel.lib_audio.view.audio.AudioHalfScreenView;
import com.valrivel.lib_audio.view.audio.AudioView;
import com.valrivel.lib_audio.view.audio.playback.PlayBackPop;
import com.valrivel.lib_audio.view.audio.playlist.PlayListPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The audio player views. A StandardAudioController on an AudioHalfScreenView (the speed
 * popup on an AudioFullScreenView, whose layout has the speed button) drives the real
 * AudioPlayService; Robolectric's MediaPlayer is the device.
 */
public class StandardAudioControllerTest extends AppTestCase {
    /**
     * In start the three URLs become items a1 to a3, titled 第1课 to 第3课.
     */
    private static final String[] URLS = {"https://media.example/a1.mp3", "https://media.example/a2.mp3", "https://media.example/a3.mp3"};

    /** Ten minutes: the full-screen cover's animator moves Robolectric's clock on by 20 s a start. */
    private static final int DURATION = 600000;

    /**
     * The create listener fills this with every MediaPlayer made, oldest first, so a size change
     * shows the service built a new player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ServiceController<AudioPlayService> service;
    private ActivityController<AppCompatActivity> host;
    private AppCompatActivity activity;
    private AudioView view;
    private StandardAudioController controller;

    @Before
    public void setUp() {
        // These statics outlive a test, so they are reset both before and after each one.
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1f;
        PlayerConstants.IS_PLAY_BACK = false;
        for (String url : URLS) {
            // MediaInfo gives each URL the ten-minute DURATION and a 10 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 10));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        service = Robolectric.buildService(AudioPlayService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        AudioPlayService.resetPlayTimes();
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1f;
        PlayerConstants.IS_PLAY_BACK = false;
    }

    /** An activity showing the view with a controller that follows the activity's lifecycle. */
    private void open(boolean fullScreen) {
        // The view is set as content and the controller added as a lifecycle observer before start
        // and resume, so the controller sees those events too.
        host = Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = host.get();
        view = fullScreen ? new AudioFullScreenView(activity, null) : new AudioHalfScreenView(activity, null);
        // isFullScreen is set by hand to match the view's class.
        view.isFullScreen = fullScreen;
        activity.setContentView(view);
        controller = new StandardAudioController(activity, view);
        activity.getLifecycle().addObserver(controller);
        host.start().resume().visible();
        pump();
    }

    /** Hands the commands sent to the play service over to it and lets the player run. */
    private void pump() {
        // Drains once, then runs five rounds of 100 ms of main-looper time, each followed by
        // another drain, about 500 ms in all, so commands sent while a player prepares or
        // completes are handed over as well.
        deliver();
        for (int round = 0; round < 5; round++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            deliver();
        }
    }

    private void deliver() {
        Intent intent;
        // Only intents for AudioPlayService are run, through startCommand with flags 0 and start
        // id 1; any other started service is taken off the queue and dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AudioPlayService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private void start(String playId, String lastPlayTime) {
        AudioSourceData data = new AudioSourceData();
        data.setPlayId(playId);
        data.setLastPlayTime(lastPlayTime);
        List<AudioDetail> source = new ArrayList<>();
        for (int i = 0; i < URLS.length; i++) {
            AudioDetail detail = new AudioDetail();
            detail.setId("a" + (i + 1));
            detail.setTitle("第" + (i + 1) + "课");
            detail.setUrl(URLS[i]);
            source.add(detail);
        }
        data.setSource(source);
        // playId picks the item to start from among a1 to a3; an unknown id shows a toast and
        // creates no player.
        controller.startPlay(data, "token-1");
        pump();
    }

    private MediaPlayer player() {
        // The newest player is the one the service uses after a start, step or replay.
        return players.get(players.size() - 1);
    }

    private String playing() {
        return shadowOf(player()).getSourceUri().toString();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        pump();
    }

    /** Drags the seek bar's thumb to the position (milliseconds) and lets it go. */
    private void drag(int position) {
        // Calls the listener's start and stop tracking around setProgress, as a user drag would,
        // so the controller seeks on release.
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(position);
        listener.onStopTrackingTouch(seekBar);
        pump();
    }

    private <T extends View> T popup(Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private static List<String> rows(View popup) {
        RecyclerView list = popup.findViewById(R.id.rvPlayList);
        List<String> rows = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return rows;
    }

    @Test
    public void playsTheListFromLastPlayTimeAndStepsAroundIt() {
        open(false);
        int created = players.size();
        start("nope", "30");
        assertEquals("未匹配到要播放的音频资源", ShadowToast.getTextOfLatestToast());
        assertEquals(created, players.size());

        start("a2", "30");
        assertEquals(URLS[1], playing());
        assertEquals("第2课", text(R.id.audioTitle));
        assertTrue(player().isPlaying());
        // lastPlayTime "30" means 30 seconds, and the 1000 ms tolerance covers the time played
        // during pump.
        assertEquals(30000, player().getCurrentPosition(), 1000);
        // DURATION of 600000 ms shows as 10:00 and is the seek bar's max, so seek bar progress is
        // in milliseconds.
        assertEquals("10:00", text(R.id.total_time));
        assertEquals(DURATION, ((SeekBar) view.findViewById(R.id.seekBar)).getMax());

        click(R.id.igvNext);
        assertEquals(URLS[2], playing());
        assertEquals("第3课", text(R.id.audioTitle));
        assertEquals(0, player().getCurrentPosition(), 1000);
        // Next from the last item wraps to the first, and previous from the first wraps back to
        // the last.
        click(R.id.igvNext);
        assertEquals(URLS[0], playing());
        click(R.id.igvPre);
        assertEquals(URLS[2], playing());
        assertEquals("a3", controller.getCurrentResId());

        // a drag of the seek bar (milliseconds) seeks the service in whole seconds
        drag(45400);
        // the service's timer thread reports the time: give it real time to tick, the clock standing
        for (int i = 0; i < 40 && !"00:45".equals(text(R.id.curr_time)); i++) {
            // Up to 40 rounds of 50 ms of real sleep, about 2 s, each followed by idling the main
            // looper to deliver what the timer thread posted.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // 45400 ms reaches the service as 45 whole seconds, so the label shows 00:45 and the
        // player sits at 45000 ms within 1000.
        assertEquals("00:45", text(R.id.curr_time));
        assertEquals(45000, player().getCurrentPosition(), 1000);
    }

    @Test
    public void aViewMadeInCodeFromAContextHasItsControls() {
        // Uses the one-argument constructor and no controller, so only the view's own time setters
        // are checked.
        view = new AudioHalfScreenView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        view.setTotalDuration(DURATION);
        view.setTimeUpdate(45000);
        assertEquals("00:45", text(R.id.curr_time));
        assertEquals("10:00", text(R.id.total_time));
        view.resetView();
        assertEquals("00:00", text(R.id.total_time));
    }

    @Test
    public void playPauseAndTheActivityLifecycleGoThroughTheService() {
        open(false);
        start("a1", "");
        assertTrue(player().isPlaying());

        click(R.id.igvPlay);
        assertFalse(player().isPlaying());
        // The paused state shows through the button's background resource, and getCreatedFromResId
        // tells which drawable was set.
        assertEquals(R.drawable.ic_audio_play, shadowOf(view.findViewById(R.id.igvPlay).getBackground()).getCreatedFromResId());
        assertNull("no image covers the play/pause state", ((ImageView) view.findViewById(R.id.igvPlay)).getDrawable());
        click(R.id.igvPlay);
        assertTrue(player().isPlaying());

        // Pausing the activity pauses playback through the lifecycle observer, and resuming starts
        // it again.
        host.pause();
        pump();
        assertFalse(player().isPlaying());
        assertFalse(controller.isPlaying());
        host.resume();
        pump();
        assertTrue(player().isPlaying());

        host.pause().stop().destroy();
        pump();
        // Destroying the activity through the lifecycle leaves the last player in IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
    }

    @Test
    public void singleLoopReplaysTheItemAndListLoopMovesOn() {
        open(false);
        start("a3", "");
        click(R.id.llSwithMode);
        assertEquals("单曲循环", text(R.id.loopText));
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(AudioPlayMode.MODE_SINGLE, controller.getCurrentMode());
        int before = players.size();
        // Seeking to one second before the end lets the item complete within pump's 500 ms; in
        // single loop that builds exactly one new player on the same URL.
        drag(DURATION - 1000);
        pump();
        assertEquals(before + 1, players.size());
        assertEquals(URLS[2], playing());

        click(R.id.llSwithMode);
        assertEquals("列表循环", text(R.id.loopText));
        assertEquals(AudioPlayMode.MODE_ALL, controller.getCurrentMode());
        drag(DURATION - 1000);
        pump();
        // In list loop the end of a3, the last item, moves on to a1.
        assertEquals(URLS[0], playing());
    }

    @Test
    public void thePlayListPopupPlaysThePickedItem() {
        open(false);
        start("a1", "");
        click(R.id.llPlayList);
        PlayListPop pop = popup(PlayListPop.class);
        assertNotNull(pop);
        assertEquals("播放列表", ((TextView) pop.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("第1课", "第2课", "第3课"), rows(pop));
        // Selection is read from controller.getPlayItemList(), where index 0 is a1.
        assertTrue("the playing item is marked", controller.getPlayItemList().get(0).isSelected());

        RecyclerView list = pop.findViewById(R.id.rvPlayList);
        // Clicking a row dismisses the popup and starts that item, and index 1 is a2.
        list.getChildAt(1).performClick();
        pump();
        assertNull(popup(PlayListPop.class));
        assertEquals(URLS[1], playing());
        assertEquals("第2课", text(R.id.audioTitle));
        assertTrue(controller.getPlayItemList().get(1).isSelected());
    }

    @Test
    public void theSpeedPopupOffersSpeedsAndReplaysAtTheChosenOne() {
        open(true);
        start("a2", "20");
        click(R.id.llPlayBack);
        PlayBackPop pop = popup(PlayBackPop.class);
        assertNotNull(pop);
        assertEquals("播放速度", ((TextView) pop.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("0.75x", "1x", "1.25x", "1.5x", "2x"), rows(pop));
        // Row 1, 1x, matches the CURRENT_PLAYBACK_SPEED of 1f set in setUp and is checked for the
        // marking colour.
        assertEquals("the current speed is marked", 0xFF1E88E5,
                ((TextView) ((RecyclerView) pop.findViewById(R.id.rvPlayList)).getChildAt(1)).getCurrentTextColor());

        int before = players.size();
        // Row 3 is 1.5x, and the position is taken before the click to compare with where the
        // replay starts.
        int position = player().getCurrentPosition();
        ((RecyclerView) pop.findViewById(R.id.rvPlayList)).getChildAt(3).performClick();
        pump();
        assertNull(popup(PlayBackPop.class));
        assertEquals(1.5f, PlayerConstants.CURRENT_PLAYBACK_SPEED, 0f);
        // the same item starts again where it was, not from its start
        assertEquals(before + 1, players.size());
        assertEquals(URLS[1], playing());
        assertTrue(player().getCurrentPosition() >= position - 1000);
    }

    @Test
    public void belowAndroidMTheSpeedChoiceIsRefused() {
        open(true);
        start("a1", "");
        click(R.id.llPlayBack);
        int before = players.size();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to LOLLIPOP_MR1 only around the click on row 4, 2x, and restored in
        // finally so later code and tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            ((RecyclerView) popup(PlayBackPop.class).findViewById(R.id.rvPlayList)).getChildAt(4).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        pump();
        assertEquals("当前系统不支持该功能", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, PlayerConstants.CURRENT_PLAYBACK_SPEED, 0f);
        // No new player and the speed kept at 1f show the choice was refused rather than applied.
        assertEquals(before, players.size());
    }
}
