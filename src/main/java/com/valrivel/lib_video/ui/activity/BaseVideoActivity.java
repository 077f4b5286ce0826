/*
 * A base activity that plays one URL, taken from intent extras, in a VideoView driven by a
 * controller the subclass supplies. onCreate fixes the order: build the kernel list, set the
 * layout, read the intent, let the subclass find its views, apply scale and volume, create and
 * attach the controller, start playback, and register the volume receiver. Intent extras override
 * the PlayerManager config defaults. retryPlay and switchKernel share kernel and kernelList.
 * onDestroy reports the duration, the real play time and the final position to a global listener.
 */
package com.valrivel.lib_video.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.PlayerManager;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.cache.ProxyVideoCacheManager;
import com.valrivel.lib_video.player.controller.PlayController;
import com.valrivel.lib_video.player.kernel.KernelHelper;
import com.valrivel.lib_video.ui.widget.AudioBackgroundView;
import com.valrivel.lib_video.ui.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subclass supplies the controller type, which must provide the duration, play time, position
 * and completion values read in onDestroy.
 */
public abstract class BaseVideoActivity<T extends PlayController> extends BaseActivity<VideoView> {
  private String mProxyUrl;

  private int screenScaleType;

  protected String mVideoUrl;
  protected String mTitle;
  /**
   * 屏幕方向
   */
  protected String orientation;
  /**
   * 播放器内核
   */
  protected String kernel;
  protected boolean isAudioMode = false;
  protected Activity mActivity;
  protected T mPlaycontroller;
  protected List<String> kernelList;
  protected long seekTime = 0;
  protected AudioBackgroundView audioBackgroundView;
  /**
   * Read from the play_time extra, defaulting to -1.
   */
  protected long playTime = -1;
  protected String accessToken;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    initKernel();
    setContentView(getLayoutResId());
    // Intent data comes before findView and startPlay, which depend on orientation, kernel and the
    // URL.
    getIntentData();
    findView();
    initViewData();
    // The controller is created after the views are found and before startPlay, which may enable
    // orientation handling on it.
    mPlaycontroller = createController();
    addControllerView();

    startPlay();

    registerVolumeReceiver();
  }

  /**
   * Registered in onCreate and unregistered in onDestroy when it is non-null.
   */
  private VolumeChangeReceiver volumeChangeReceiver;

  class VolumeChangeReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      // Every matching broadcast calls the hook; the intent extras are not checked.
      onMusicVolumeChanged();
    }
  }

  protected abstract void onMusicVolumeChanged();

  private void registerVolumeReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
    volumeChangeReceiver = new VolumeChangeReceiver();
    //注册广播接收者
    registerReceiver(volumeChangeReceiver, intentFilter);

  }


  private void initKernel() {
    kernelList = KernelHelper.getKernelList();
  }

  protected void getIntentData() {
    if (getIntent() != null) {
      Intent intent = getIntent();
      mVideoUrl = intent.getStringExtra("url");
      mTitle = intent.getStringExtra("title");
      // A missing or empty title falls back to a default label.
      if (TextUtils.isEmpty(mTitle)) {
        mTitle = "视频播放";
      }

      orientation = intent.getStringExtra("screen_orientation");
      kernel = intent.getStringExtra("player_kernel");
      isAudioMode = intent.getBooleanExtra("audio_mode", PlayerManager.getConfig().playerAudioMode);
      // seek_time is read as an int and widened to long; play_time is read as a long.
      seekTime = getIntent().getIntExtra("seek_time", 0);
      playTime = getIntent().getLongExtra("play_time", -1L);
      accessToken = intent.getStringExtra("accessToken");
      screenScaleType = intent.getIntExtra("screen_scale_type", PlayerManager.getConfig().playerScreenScaleType);
      // A missing orientation or kernel falls back to the config values, so startPlay can compare
      // orientation as a string.
      if (orientation == null) {
        orientation = PlayerManager.getConfig().playerScreenOrientation;
      }
      if (kernel == null) {
        kernel = PlayerManager.getConfig().playerKernel;
      }
      getExtendIntentData(intent);

    }
  }

  protected abstract void getExtendIntentData(Intent intent);

  private void initViewData() {
    // Relies on findView having assigned mVideoView, because it runs after findView.
    mVideoView.setScreenScaleType(screenScaleType);
    mVideoView.setVolume(PlayerManager.getConfig().playerLeftVolume,
        PlayerManager.getConfig().playerRightVolume);

  }

  public void retryPlay() {
    // The kernel switched to is kept, so the next failure removes that one.
    kernel = KernelHelper.retryPlay(mVideoView, kernelList, kernel);
    kernelChangeRetry();
  }

  private void switchKernel() {
    // Applies the kernel from the intent or the config, then starts playback.
    KernelHelper.switchKernel(mVideoView, kernel);
    kernelChangeRetry();
  }


  private boolean seekListenerAdded;

  private void kernelChangeRetry() {
    // Each call starts playback, but the state listener below is added only on the first call.
    mVideoView.start();
    // One listener serves every start, as it reads seekTime when the state comes.
    if (seekListenerAdded) return;
    seekListenerAdded = true;
    mVideoView.addOnStateChangeListener(new xyz.doikki.videoplayer.player.VideoView.OnStateChangeListener() {
      @Override public void onPlayStateChanged(int playState) {
        // The pending seek is applied once when prepared and then cleared, so later entries into that
        // state do not seek again.
        if (playState == VideoView.STATE_PREPARED) {
          if (seekTime > 0) {
            mVideoView.seekTo(seekTime);
            seekTime = 0;
          }
        }
      }

      @Override public void onPlayerStateChanged(int playerState) {

      }
    });
  }

  public void startPlay() {
    // screen_auto enables the controller's orientation handling and follows the sensor.
    // screen_landscape also enters full screen. Any other value leaves the orientation as it is.
    if (orientation.equals("screen_auto")) {
      mPlaycontroller.setEnableOrientation(true);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    } else if (orientation.equals("screen_landscape")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      mVideoView.startFullScreen();
    } else if (orientation.equals("screen_portrait")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // An empty URL sets no source and starts nothing.
    if (!TextUtils.isEmpty(mVideoUrl)) {
      Logger.log("播放的视频URL：" + mVideoUrl);
      mProxyUrl = mVideoUrl;
      // With caching on, the URL is swapped for the proxy URL when a proxy exists, and no headers
      // are passed. With caching off, a non-empty token is sent as an authorization header and as
      // a ut cookie.
      if (PlayerManager.getConfig().playerCacheEnable) {
        //得到缓存代理， 并将原视频地址转换成代理地址
        HttpProxyCacheServer proxy = ProxyVideoCacheManager.getProxy(getApplicationContext(), accessToken);
        if (proxy != null) {
          mProxyUrl = proxy.getProxyUrl(mVideoUrl);
        }
        mVideoView.setUrl(mProxyUrl);
      } else {
        if (TextUtils.isEmpty(accessToken)) {
          mVideoView.setUrl(mProxyUrl);
        } else {
          Map<String, String> headers = new HashMap<>();
          headers.put("authorization", accessToken);
          headers.put("Cookie", "ut=" + accessToken);
          mVideoView.setUrl(mProxyUrl, headers);
        }
      }
      //切换内核
      switchKernel();
    }
  }

  /**
   * 设置音频模式UI
   *
   * @param audioMode 是否是音频模式
   */

  public void setAudioModeUI(boolean audioMode) {
    if (audioMode) {
      // Relies on audioBackgroundView having been assigned, because nothing in this class creates
      // it.
      audioBackgroundView.setVisibility(View.VISIBLE);
    } else {
      audioBackgroundView.setVisibility(View.GONE);
    }
    mVideoView.setAudioMode(audioMode);
  }

  @Override protected void onDestroy() {
    Logger.log("总时长：" +
        mPlaycontroller.getDuration() +
        ",真实播放时长：" +
        mPlaycontroller.getTruePlayTime() +
        ",当前位置：" +
        mPlaycontroller.getPosition());
    // Reported before super.onDestroy. Once completed, the reported position is the full duration.
    if (VideoInternalHold.getOnInternalListener() != null) {
      VideoInternalHold.getOnInternalListener()
          .onPlayComplete(mPlaycontroller.getDuration(), mPlaycontroller.getTruePlayTime(),
              // 当已经播放完，当前位置赋为总时长
              mVideoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED ? mPlaycontroller.getDuration() : mPlaycontroller.getPosition(),
              mPlaycontroller.isHasCompleted());
    }
    super.onDestroy();
    // The volume receiver is unregistered after the base teardown.
    if (volumeChangeReceiver != null) {
      //解注册广播接收者
      unregisterReceiver(volumeChangeReceiver);
    }
  }

  @Override public void onBackPressed() {
    // Back finishes the activity directly instead of going through the base handling.
    finish();
  }

  @Override protected void onPause() {
    super.onPause();
    // Playback pauses and resumes with the activity lifecycle.
    mVideoView.pause();
  }

  @Override protected void onResume() {
    super.onResume();
    mVideoView.resume();
  }

  /**
   * Called once in onCreate, after createController, to attach the controller.
   */
  public abstract void addControllerView();

  public abstract T createController();

  /**
   * Called after the intent data is read and before the view settings are applied, and must set up
   * the views used here.
   */
  public abstract void findView();
}
