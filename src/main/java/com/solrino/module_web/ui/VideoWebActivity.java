/*
 * Hosts a web page that can embed one video player or one half-screen audio player above it. The
 * page drives both through the WebMediaCallback methods: onPlayVideo, onPlayAudio and
 * onSetMediaVisible. isVideoMode records which player is current, and title, URL, visibility and
 * pause/resume follow that flag. Playback results go back to the page as JavaScript calls:
 * onUxVideoPlayEnd, onUxAudioPlayEnd and onUxAudioPlayChanged. A broadcast receiver keeps the
 * more-actions drawer in step with system volume changes and pauses audio on a custom
 * "should_pause_play" action.
 */
package com.solrino.module_web.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebActivity;
import com.solrino.module_web.base.BaseWebBridge;
import com.solrino.module_web.callback.WebMediaCallback;
import com.solrino.module_web.helper.AudioSourceParser;
import com.solrino.module_web.helper.MoreActionDialog;
import com.solrino.module_web.helper.MoreActionParser;
import com.solrino.module_web.helper.ShareHelper;
import com.solrino.module_web.more.MoreActionHandler;

import com.solrino.module_web.share.ShareDialogHelper;
import com.solrino.module_web.share.callback.ShareListener;
import com.solrino.module_web.share.callback.ShareListenerHolder;
import com.valrivel.autosize.internal.CancelAdapt;
import com.valrivel.lib_audio.audio.controller.StandardAudioController;
import com.valrivel.lib_audio.audio.player.AudioPlayUtil;
import com.valrivel.lib_audio.callback.AudioPlayerSimpleCallback;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_audio.view.audio.AudioHalfScreenView;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.bean.ShareExtra;
import com.valrivel.lib_base.listener.MoreActionListener;
import com.valrivel.lib_base.router.scheme.SchemeDispatcher;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.callback.TitleViewCallBack;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.controller.PlayWrapperController;
import com.valrivel.lib_video.ui.widget.TitleView;
import com.valrivel.lib_video.ui.widget.VideoView;
import com.valrivel.lib_video.ui.widget.VodControlView;
import com.valrivel.lib_web.client.UxWebViewClient;

import com.valrivel.utils.StatusBarUtils;
import com.valrivel.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoWebActivity extends BaseWebActivity implements WebMediaCallback, CancelAdapt {

    private VideoView videoView;

    private PlayWrapperController videoPlayer;

    private AudioHalfScreenView audioHalfScreenView;

    private StandardAudioController audioPlayer;

    /**
     * Created anew on each showMoreMenu; stays null until the menu is first opened, and the
     * receiver checks for that before syncing volume.
     */
    private com.solrino.module_web.service.MoreActionHandler morePopup;

    List<MoreActionItem> moreActions;

    /**
     * true after onPlayVideo, false after onPlayAudio; getCurrentTitle, getCurrentUrl,
     * onSetMediaVisible, onPause and onResume choose the player from this flag.
     */
    private boolean isVideoMode = false;

    /**
     * Registered in onCreate and unregistered in onDestroy before super.onDestroy.
     */
    PlaybackEventReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity_video_web_view;
    }

    @Override
    protected View getStatusBarView() {
        return findViewById(R.id.statusBar);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerVolumeReceiver();
        setupShareAndInternalListeners(this);
    }

    //注册系统广播
    private void registerVolumeReceiver() {
        // Listens for the system volume-change action and the app's own "should_pause_play"
        // action; both are handled in PlaybackEventReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("should_pause_play");
        receiver = new PlaybackEventReceiver();
        registerReceiver(receiver, filter);
        setupShareAndInternalListeners(this);
    }


    private void setupShareAndInternalListeners(Context context) {
        // Routes share requests from the share popup to ShareHelper for the selected platform.
        ShareListenerHolder.setOnShareListener(new ShareListener() {
            @Override
            public void share(Activity activity, ShareExtra shareExtra, int plateType) {
                ShareHelper.shareToPlatform(activity, shareExtra, plateType);
            }
        });

        VideoInternalHold.setOnInternalListener(new OnInternalListener() {
            @Override
            public void onEnterNext(String nextUrl) {

            }

            @Override
            public void onPlayComplete(long totalTime, int playTimes, long playDuration, boolean isFinish) {
                // Reports only to a CommonWebActivity or VideoWebActivity context and only with
                // positive totals, which filters out the -1 call from AudioPlayActivity.onDestroy.
                // Milliseconds become whole seconds by integer division: playDuration 65432 gives
                // 65, and totalTime 180900 gives 180.
                if ((context instanceof CommonWebActivity || context instanceof VideoWebActivity) && totalTime > 0 && playTimes > 0) {
                    int second = Math.round(playDuration / 1000);
                    int totalSeconds = Math.round(totalTime / 1000);
                    ((BaseWebActivity) context).callJs("onUxVideoPlayEnd", new Object[]{totalSeconds, playTimes, second, isFinish});
                }
            }

        });
    }


    private void initVideoPlayer() {
        videoView = findViewById(R.id.videoView);

        // The controller is built from the launching intent and follows this activity's lifecycle
        // as an observer.
        videoPlayer = new PlayWrapperController(this, videoView, getIntent());
        setupVideoControls();
        getLifecycle().addObserver(videoPlayer);
    }

    private void setupVideoControls() {

        TitleView titleView = videoPlayer.getTitleView();
        titleView.setShowTitleBar(false);
        titleView.setTitleListener(new TitleViewCallBack() {

            @Override
            public void backOperation() {
                // The title bar's back action switches the player to portrait mode; it does not
                // leave the page.
                videoPlayer.switchWindowMode("screen_portrait");
            }

            @Override
            public void moreOperation() {
                showMoreMenu();
            }

        });

        videoPlayer.getErrorView().setErrorTitleVisiable(false);

        VodControlView vodControlView = videoPlayer.getVodControlView();
        // When the screen mode toggles, the big play button is shown and both the full-screen and
        // play buttons in the control bar are hidden.
        vodControlView.setSwitchScreenListener(new VodControlView.SwitchScreenListener() {
            @Override
            public void switchScreen() {
                videoPlayer.getPlayController().setBigPlayButtonVisiable(true);
                vodControlView.toggleFullScreen();
                vodControlView.showFullScreenButton(false);
                vodControlView.showPlayButton(false);
            }
        });

        // The full-screen button is offered only when the view is not already full screen.
        if (!videoView.isFullScreen()) {
            vodControlView.showFullScreenButton(true);
        }

        videoPlayer.getPlayController().setEnableInNormal(true);

    }


    private void initAudioPlayer() {
        audioHalfScreenView = findViewById(R.id.audioView);
        audioPlayer = new StandardAudioController(this, audioHalfScreenView);
        audioPlayer.setBackgroundPlay(true);
        getLifecycle().addObserver(audioPlayer);
        // Only play start is passed on, telling the page the new title through
        // onUxAudioPlayChanged; end, pause and stop are ignored.
        audioPlayer.setPlayListener(new AudioPlayerSimpleCallback() {
            @Override
            public void onPlayStart(String title) {
                VideoWebActivity.this.callJs("onUxAudioPlayChanged", title);
            }

            @Override
            public void onPlayEnd(String title) {

            }

            @Override
            public void onPlayVoicePause(String title) {

            }

            @Override
            public void onPlayVoiceStop(String title) {

            }
        });
    }

    /**
     * Set from the audio player's state just before a pause made by onPause or the
     * "should_pause_play" broadcast; onResume reads it once and clears it.
     */
    boolean wasAudioPlayingBeforePause = false;


    /**
     * A non-empty array replaces the list. An empty one only hides the more button and leaves
     * moreActions as it was.
     */
    public void updateMoreActions(JSONArray moreActionArray) {
        if (moreActionArray.length() > 0) {
            moreActions = MoreActionParser.parseMoreActions(moreActionArray);
        } else {
            //没有就隐藏
            findViewById(R.id.igvWebMore).setVisibility(View.GONE);
        }
    }

    public List<MoreActionItem> getMoreActions() {
        return moreActions;
    }

    @Override
    protected void initWebViews() {
        super.initWebViews();
        // Registers this activity for the page's media calls, loads the bridge's initial
        // more-action list, hides the bridge's own more button and routes the custom back button
        // to goBack.
        setMediaCallback(this);
        if (getWebBridge() != null) {
            updateMoreActions(getWebBridge().getMoreActionArray());
            getWebBridge().setMoreVisible(false);
            findViewById(R.id.igvWebBack).setOnClickListener((v) -> {
                onBackClick(v);
            });
        }
    }

    private void onBackClick(View view) {
        goBack();
    }

    /** Back leaves the video's full screen first (the player's own back), then the page. */
    @Override
    public void onBackPressed() {
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPageInit(BaseWebBridge bridge) {
        super.onPageInit(bridge);
        // Both players are created only here, after the page bridge initialises, so the media
        // callbacks and getCurrentTitle/Url rely on this having run.
        initVideoPlayer();
        initAudioPlayer();
    }

    @Override
    public void onPlayVideo(String dataString) {
        // Before switching to video, the audio view is released and any pending audio play
        // statistics are reported to the page. An empty "url" returns after that, so audio is
        // stopped even though no video starts.
        audioHalfScreenView.release();
        reportAudioPlayTimes();
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            String url = jsonObject.optString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String title = jsonObject.optString("title");
            String token = UserInfoUtils.getAccessToken();
            // "moreAction" is optional: without it the more actions stay as they were and the
            // video is still shown and started.
            JSONArray array = jsonObject.optJSONArray("moreAction");
            if (array != null) {
                updateMoreActions(array);
            }
            // Switches the shared media area to video: the video player is shown, the audio player
            // hidden, and the video container and its title label made visible. The label is
            // hidden when the title is empty.
            videoPlayer.setVisibility(true);
            audioPlayer.setVisibility(false);
            isVideoMode = true;
            findViewById(R.id.llVideoView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.videoTitle)).setText(title);
            ((TextView) findViewById(R.id.videoTitle)).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            videoPlayer.setVideoTitle(title);
            setTitleText(title);
            if (videoPlayer != null) {
                videoPlayer.startPlay(url, token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onPlayAudio(String dataString) {
        // Lets the video player flush its play-time report before the area switches to audio.
        if (videoPlayer != null) {
            videoPlayer.onMediaPlayTimeCallback();
        }
        videoPlayer.setVisibility(false);
        audioPlayer.setVisibility(true);
        isVideoMode = false;
        findViewById(R.id.llVideoView).setVisibility(View.GONE);
        // Stays empty when no user is cached, and is passed to the player that way.
        String token = "";
        CacheUserInfo cacheUserInfo = UserInfoUtils.getCurrentUserInfo();
        if (cacheUserInfo != null) {
            token = cacheUserInfo.getAccessToken();
        }
        // An empty dataString returns after the switch to audio mode, so nothing plays.
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataString);
            // getJSONArray throws when "moreAction" is absent; the exception is caught, the more
            // actions are kept, and audio still starts below.
            JSONArray array = jsonObject.getJSONArray("moreAction");
            updateMoreActions(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        audioPlayer.startPlay(AudioSourceParser.parseAudioSource(dataString), token);
    }

    @Override
    public void onSetMediaVisible(boolean isVisible) {
        // Only the current player's visibility changes. The media frame and media title bar follow
        // isVisible, and the status-bar spacer gets a top margin only while the media is visible.
        if (isVideoMode) {
            if (videoPlayer != null) {
                videoPlayer.setVisibility(isVisible);
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.setVisibility(isVisible);
            }
        }
        findViewById(R.id.fl_media_View).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_media_titlebar).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            setStatusBarPadding(false);
        } else {
            setStatusBarPadding(true);
        }
    }

    private void setStatusBarPadding(boolean show) {
        View statusBarView = findViewById(R.id.statusBar);
        // The spacer is always reset to a 1-px-high, full-width view, and any earlier margin is
        // discarded.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (show) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            Logger.log("statusBarHeight: " + statusBarView.getLayoutParams().height);
            // The status-bar height is added as a top margin only when the spacer is at most 1 px
            // high. A taller spacer ends up 1 px high with no margin. For example, a 1-px spacer
            // with a 72-px status bar gets a 72-px top margin.
            if (statusBarView.getLayoutParams().height <= 1) {
                layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
            }
        }
        statusBarView.setLayoutParams(layoutParams);
    }


    @Override
    protected void initWebViewClient() {
        webViewClient = new UxWebViewClient(webView, this) {
            @Override
            public boolean handleUrl(String s) {
                // 屏幕配置变化后的首次回调直接拦截
                if (configChanging) {
                    // Only the first handleUrl after a configuration change is swallowed: it is
                    // reported as handled and not routed. Later URLs go to SchemeDispatcher.
                    configChanging = false;
                    return true;
                }
                // Other URLs are routed by SchemeDispatcher, and its result tells the client
                // whether the URL was handled.
                return SchemeDispatcher.getInstance().dispatch(Uri.parse(s));
            }
        };

    }

    /**
     * Set in onConfigurationChanged and cleared by the next handleUrl call.
     */
    boolean configChanging = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanging = true;
    }

    private void reportAudioPlayTimes() {
        // Uses the first record with a positive total time; if none has one, the last record fails
        // the check below and nothing is reported.
        List<AudioPlayTime> audioPlayTimes = AudioPlayService.getPlayTimes();
        if (audioPlayTimes == null || audioPlayTimes.size() <= 0) {
            return;
        }
        AudioPlayTime audioPlayTime = null;
        for (int i = 0; i < audioPlayTimes.size(); i++) {
            audioPlayTime = audioPlayTimes.get(i);
            if (audioPlayTime.getTotalTime() > 0) {
                break;
            }
        }
        if (audioPlayTime == null || audioPlayTime.getTotalTime() <= 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            int totalTime = 1;
            // A total shorter than one second is reported as 1, so 800 ms gives 1 rather than 0.
            if (Math.round(audioPlayTime.getTotalTime() / 1000) < 1) {
                totalTime = 1;
            }else {
                totalTime = Math.round(audioPlayTime.getTotalTime() / 1000);
            }
            int playTime = audioPlayTime.getPlayTime();
            int currentTime = Math.round(audioPlayTime.getCurrentTime() / 1000);
            int playEnd = audioPlayTime.getPlayEnd();
            // A finished play within one second of the total is snapped to it. With total 180,
            // playTime 179 and playEnd 1, both playTime and currentTime become 180.
            if (playEnd == 1 && Math.abs(totalTime - playTime) <= 1) {
                playTime = totalTime;
                currentTime = totalTime;
            }
            jsonObject.put("id", audioPlayTime.getId());
            jsonObject.put("totalTime", String.valueOf(totalTime));
            jsonObject.put("playTime", String.valueOf(playTime));
            jsonObject.put("currentTime", String.valueOf(currentTime));
            jsonObject.put("playEnd",  playEnd);
            // The page is told only when something was played; the service's records are then
            // reset so the same play is not reported twice.
            if (playTime > 0) {
                callJs("onUxAudioPlayEnd", jsonObject.toString());
                Logger.log(new Object[]{"onTimeStaticReport:" + jsonObject.toString()});
                AudioPlayService.resetPlayTimes();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when registration never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    public void showMoreActionPop(View view) {
        // Does nothing when the list is null or empty. A single item with id "4" opens the share
        // popup with the current player's title and URL; any other list opens the actions dialog.
        if (moreActions == null || moreActions.size() == 0) {
            return;
        }
        if (moreActions.size() == 1 && moreActions.get(0).getId().equals("4")) {
            getCurrentTitle();
            ShareDialogHelper.showWhiteSharePopup(this,
                    getCurrentUrl(),
                    getCurrentTitle(),
                    moreActions.get(0).getExtra());
        } else {
            MoreActionDialog.showMoreActions(this, moreActions);
        }
    }

    /**
     * Delegates to the current player by isVideoMode; both players are created in onPageInit.
     */
    private String getCurrentTitle(){
        if (isVideoMode) {
            return videoPlayer.getCurrentTitle();
        } else {
            return audioPlayer.getCurrentTitle();
        }
    }

    private String getCurrentUrl(){
        if (isVideoMode) {
            return videoPlayer.getCurrentUrl();
        } else {
            return audioPlayer.getCurrentUrl();
        }
    }

    //显示更多内容弹窗
    private void showMoreMenu() {
        // The handler is kept in morePopup so the volume broadcast can sync its drawer. Drawer
        // progress sets the video volume and scroll sets brightness, and item clicks act on the
        // video player's URL and title.
        morePopup = new com.solrino.module_web.service.MoreActionHandler();
        morePopup.showMoreActions(this, this.getMoreActions(), new MoreActionListener() {

            @Override
            public void onProgress(float percent) {
                videoPlayer.getPlayController().slideToChageVolume(percent);
            }

            @Override
            public void onScroll(float flipDis) {
                videoPlayer.getPlayController().slideToChageLight(flipDis);
            }

            @Override
            public void onItemClick(MoreActionItem item) {
                MoreActionHandler.handleAction(item, VideoWebActivity.this, VideoWebActivity.this.videoPlayer.getCurrentUrl(), VideoWebActivity.this.videoPlayer.getCurrentTitle(), UserInfoUtils.getAccessToken(), 0);
            }
        });
    }

    class PlaybackEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 播放事件处理
            String action = intent.getAction();
            // A system volume change refreshes the open drawer's volume; "should_pause_play"
            // pauses the audio player.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                Logger.log(new Object[]{"drawer::", "onReceive::系统音量改变广播"});
                if (morePopup != null) {
                    morePopup.syncDrawerVolume();
                }
            } else if ("should_pause_play".equals(action)) {
                pauseAudioForBackground();
            }
        }
    }

    private void pauseAudioForBackground() {
        if (audioPlayer != null) {
            // The playing state is recorded before pausing so that onResume can restart only what
            // was actually playing.
            wasAudioPlayingBeforePause = audioPlayer.isPlaying();
            Logger.log(new Object[]{"VideoWebActivity::", "pauseAudio::isAudioPrePlaying:" + wasAudioPlayingBeforePause});
            AudioPlayUtil.pause(VideoWebActivity.this, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(new Object[]{"VideoWebActivity::", "onPause:::" + Utils.getForegroundPackageName() + ";;;" + Utils.getAppPackageName()});
        // Pauses only when another package is now in the foreground and audio mode is active;
        // video pausing is left to the video controller's lifecycle handling.
        if (!Utils.getForegroundPackageName().equals(Utils.getAppPackageName())) {
            if (!isVideoMode) {
                wasAudioPlayingBeforePause = audioPlayer.isPlaying();
                AudioPlayUtil.pause(VideoWebActivity.this, false);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only in audio mode and only if audio was playing before the pause; the flag is
        // used once, so a later pause by the user holds.
        if (!isVideoMode) {
            if (wasAudioPlayingBeforePause) {
                wasAudioPlayingBeforePause = false;
                AudioPlayUtil.continuePlay(VideoWebActivity.this, false);
            }
        }
    }


}
