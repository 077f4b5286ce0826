/*
 * Wires a VideoView to a PlayController and its UI widgets, using Intent extras and the global
 * PlayerConfig, then drives playback through startPlay and the host's lifecycle. Construction runs
 * in a fixed order: kernel list, then intent data, then the controller, which needs the play limit
 * and orientation just read. startPlay first reports the previous playback to the listener held by
 * VideoInternalHold, then sets the URL, restarts the view and clears the controller's report flag.
 * Completion, startPlay, onMediaPlayTimeCallback and ON_DESTROY all report through notifyPlayTime,
 * which sends at most one report per playback.
 */
package com.valrivel.lib_video.player.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.danikula.videocache.HttpProxyCacheServer;
import com.solrino.module_web.helper.AudioMimeChecker;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.PlayerManager;
import com.valrivel.lib_video.callback.StateChangeCallback;
import com.valrivel.lib_video.constant.PlayerConstants.PLAYER_SCREEN_ORIENTATION;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.cache.ProxyVideoCacheManager;
import com.valrivel.lib_video.player.kernel.KernelHelper;
import com.valrivel.lib_video.ui.widget.AudioBackgroundView;
import com.valrivel.lib_video.ui.widget.CompleteView;
import com.valrivel.lib_video.ui.widget.ErrorView;
import com.valrivel.lib_video.ui.widget.GestureView;
import com.valrivel.lib_video.ui.widget.PrepareView;
import com.valrivel.lib_video.ui.widget.TitleView;
import com.valrivel.lib_video.ui.widget.VideoView;
import com.valrivel.lib_video.ui.widget.VodControlView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWrapperController implements LifecycleObserver {

    private Activity mContext;
    private VideoView playerView;
    private PlayController controller;

    private PrepareView prepareView;
    private ErrorView errorView;
    private CompleteView completeView;
    private GestureView gestureView;
    private TitleView titleView;
    private VodControlView vodControlView;
    private AudioBackgroundView audioBackgroundView;

    private String kernel;//播放内核
    private String orientation;//屏幕方向
    private int screenScaleType;//屏幕缩放
    /**
     * Read from the play_time extra, with -1 meaning unlimited, and handed to PlayController once
     * in initController.
     */
    private long playTime = -1;//视频能够播放的时长

    String mVideoUrl;
    String mVideoTitle;
    private boolean isAudioMode = false;
    private List<String> kernelList;

    /**
     * @param context 宿主 Activity
     * @param player  视频播放器
     * @param intent  播放参数
     */
    public PlayWrapperController(Activity context, VideoView player, Intent intent) {
        init(context, player, intent);

    }

    /**
     * getIntentData needs playerView assigned, since it sets scale type and volume on it.
     * initController needs the orientation and playTime that getIntentData reads.
     */
    private void init(Activity context, VideoView player, Intent intent) {
        mContext = context;
        playerView = player;
        initKernel();
        getIntentData(intent);
        initController();
    }

    private void initKernel() {
        kernelList = KernelHelper.getKernelList();
    }

    /**
     * 初始化controller
     */
    private void initController() {
        // On this early return, controller and all widgets stay null. Later methods that use them
        // require this path to have completed.
        if (mContext == null || playerView == null) {
            Logger.d("VideoController init error: context is null.");
            return;
        }
        controller = new PlayController(mContext, playerView, playTime);
        switchWindowMode(orientation);
        addDefaultComponent();
        playerView.setVideoController(controller);
        addListener();
        switchKernel();
    }

    private void addDefaultComponent() {
        completeView = controller.addCompleteView();
        errorView = controller.addErrorView(mVideoTitle);
        prepareView = controller.addPrepareView();
        titleView = controller.addTitleView(mVideoTitle);
        vodControlView = controller.addVodControlView();
        audioBackgroundView = controller.addAudioBackgroundView();
        // Must follow addAudioBackgroundView, because setAudioModeUI dereferences
        // audioBackgroundView.
        setAudioModeUI(isAudioMode);
        gestureView = controller.addGestureView();
    }

    public CompleteView getCompleteView() {
        return completeView;
    }

    public TitleView getTitleView() {
        return titleView;
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    public VodControlView getVodControlView() {
        return vodControlView;
    }

    public PrepareView getPrepareView() {
        return prepareView;
    }

    public GestureView getGestureView() {
        return gestureView;
    }

    public PlayController getPlayController() {
        return controller;
    }

    private void addListener() {
        playerView.setStateChangeListener(new StateChangeCallback() {
            @Override
            public void playerNormal() {
                titleView.setVisibility(View.GONE);
            }

            @Override
            public void playerFullScreen() {
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void playCompleted() {
                // Reports on completion. A later startPlay or release then finds isReport true and
                // skips a second report.
                notifyPlayTime();
            }

            @Override
            public void playPrepared() {
                // Resetting here means the reported tick count starts when the source is prepared.
                setTitleViewShow();
                controller.resetTruePlayTime();
            }

            @Override
            public void playError(String errorInfo) {
                // Retries with another kernel from kernelList, the first one left.
                kernel = KernelHelper.retryPlay(playerView, kernelList, kernel);
            }
        });
    }

    private void setTitleViewShow() {
        if (titleView != null) titleView.setVisibility(playerView.isFullScreen() ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取intent传递参数
     */
    private void getIntentData(Intent intent) {
        // With a null intent, the fields keep their initial values: playTime -1, audio mode false
        // and scale type 0, rather than the config's values.
        if (intent != null) {
            kernel = intent.getStringExtra("player_kernel");
            orientation = intent.getStringExtra("screen_orientation");
            playTime = intent.getLongExtra("play_time", -1);
            // Missing extras fall back to the config's audio mode and scale type.
            isAudioMode = intent.getBooleanExtra("audio_mode", PlayerManager.getConfig().playerAudioMode);
            screenScaleType = intent.getIntExtra("screen_scale_type", PlayerManager.getConfig().playerScreenScaleType);
        }

        // Orientation defaults to portrait, not to the config's playerScreenOrientation; kernel
        // falls back to the config.
        if (orientation == null) orientation = PLAYER_SCREEN_ORIENTATION.Portrait;
        if (kernel == null) kernel = PlayerManager.getConfig().playerKernel;

        playerView.setScreenScaleType(screenScaleType);
        // Volumes always come from the config; no intent extra is read for them.
        playerView.setVolume(PlayerManager.getConfig().playerLeftVolume, PlayerManager.getConfig().playerRightVolume);

        Logger.d("获取intent传递的参数--kernel:" + kernel + ",orientation:" + orientation + ",playTime:" + playTime + ",isAudioMode:" + isAudioMode + ",screenScaleType:" + screenScaleType);
    }

    //音频播放模式
    public void setAudioModeUI(boolean isAudioMode) {
        if (isAudioMode) audioBackgroundView.setVisibility(View.VISIBLE);
        else audioBackgroundView.setVisibility(View.GONE);
        playerView.setAudioMode(isAudioMode);
    }

    /**
     * 设置播放的地址和token
     */
    public void setUrl(String url, String token) {
        if (playerView != null) {
            Logger.d("url:" + url);
            // With caching on, the token goes to the shared proxy's header injector and the player
            // gets the proxy URL. With caching off, the same two headers go to the player
            // directly, and only when a token is given.
            if (PlayerManager.getConfig().playerCacheEnable) {
                HttpProxyCacheServer proxy = ProxyVideoCacheManager.getProxy(mContext.getApplicationContext(), token);
                String playUrl = (proxy == null) ? url : proxy.getProxyUrl(url);
                playerView.setUrl(playUrl);
            } else {
                if (!TextUtils.isEmpty(token)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("authorization", token);
                    headers.put("Cookie", "ut=" + token);
                    playerView.setUrl(url, headers);
                } else {
                    playerView.setUrl(url);
                }
            }
            this.mVideoUrl = url;
            //判断是否需要音频播放
            isAudioMode = AudioMimeChecker.isAudioUrl(url);
            // The URL's type overrides the audio mode taken from the intent or the config.
            setAudioModeUI(isAudioMode);
        }
    }

    /*
     *设置标题
     */
    public void setTitle(String title) {
        if (titleView != null) titleView.setTitle(title);
    }

    /*
     *切换屏幕方向
     */
    public void switchWindowMode(String orientation) {
        // orientation must be non-null. getIntentData guarantees this on the constructor path, but
        // direct callers must ensure it too. Any value other than Auto or LandScape, including an
        // unknown string, takes the portrait branch.
        if (orientation.equals(PLAYER_SCREEN_ORIENTATION.Auto)) {
            // 设置横屏/竖版根据重力感应自动切换，
            controller.setEnableOrientation(true);
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (orientation.equals(PLAYER_SCREEN_ORIENTATION.LandScape)) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            playerView.startFullScreen();
        } else {
            //竖屏
            controller.setBigPlayButtonVisiable(false);
            playerView.stopFullScreen();
            // vodControlView is still null during the first call from initController, which runs
            // before addDefaultComponent, so these settings apply only on later calls.
            if (vodControlView != null) {
                vodControlView.showFullScreenButton(true);
                vodControlView.showPlayButton(true);
                vodControlView.resetBottomContainerPadding();
            }
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 上报播放的时间
     */
    public void notifyPlayTime() {
        if (VideoInternalHold.getOnInternalListener() != null) {
            // isReport is true before the first startPlay and after a report, so each playback is
            // reported once. Without a listener, nothing is sent and the flag stays false.
            if (controller.isReport()) return;
            // Watch time is the full duration when the view is in the completed state, otherwise
            // the last nonzero position. The second argument is the controller's tick count, not
            // milliseconds.
            VideoInternalHold.getOnInternalListener().onPlayComplete(
                    controller.getDuration(),
                    controller.getTruePlayTime(),
                    // 播放完成状态
                    playerView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED ? controller.getDuration() : controller.getPosition(),
                    controller.isHasCompleted()
            );
            // Clearing the ticks keeps them from being counted again in the next report.
            controller.resetTruePlayTime();
            controller.setReport(true);
        }
    }

    private void switchKernel() {
        KernelHelper.switchKernel(playerView, kernel);
    }

    /**
     * 开始播放
     *
     * @param url 视频播放地址
     */
    public void startPlay(String url) {
        startPlay(url, null);
    }

    public void startPlay(String url, String token) {
        // An empty URL returns before any report, so the current playback stays unreported until a
        // later call.
        if (TextUtils.isEmpty(url)) {
            Logger.e("source is empty");
            return;
        }
        // Reporting before setUrl sends the previous source's duration and position, which the
        // controller still holds.
        notifyPlayTime();
        setUrl(url, token);
        if (playerView != null) {
            // The view is released and started again on every call, even when the URL is
            // unchanged.
            playerView.release();
            playerView.start();
        }
        // Marks the new playback as unreported, so the next notifyPlayTime sends it.
        controller.setReport(false);
    }


    public void setVideoTitle(String title) {
        // titleView must exist, so this needs a completed initController. After construction, the
        // stored title is read only by getCurrentTitle.
        titleView.setTitle(title);
        mVideoTitle = title;
    }

    /**
     * 设置videoview是否显示
     *
     * @param isVisibility 是否显示，不显示时释放播放器
     */
    public void setVisibility(boolean isVisibility) {
        if (playerView != null) {
            playerView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            // Hiding releases the player without calling notifyPlayTime, so that playback is
            // reported only if the caller reports it first.
            if (!isVisibility) playerView.release();
        }
    }

    /**
     * 事件回调上报
     */
    public void onMediaPlayTimeCallback() {
        notifyPlayTime();
    }

    public String getCurrentUrl() {
        return mVideoUrl;
    }

    public String getCurrentTitle() {
        return mVideoTitle;
    }
    /*
    * 生命周期函数重写
    * */

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // Pause and resume follow the host lifecycle once this object is registered as an
        // observer.
        if (playerView != null) playerView.pause();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (playerView != null) playerView.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // Reports only a player not hidden through setVisibility, which released it already; the
        // window itself is hidden by now, so isShown() would skip every report.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) notifyPlayTime();
        // The view is released whether or not it was visible.
        if (playerView != null) playerView.release();
    }
}
