/*
 * A video player controller built on the gesture controller base: it adds a lock button, a large
 * central play/pause button and a loading spinner, plus helpers that attach the standard overlay
 * components. The base class calls initView once, then calls onPlayStateChanged,
 * onPlayerStateChanged, onVisibilityChanged and onLockStateChanged as playback, screen mode,
 * overlay visibility and lock state change. These callbacks share currentState and
 * showBigPlayButton to decide whether the big button may be shown. onPlayStateChanged stores each
 * new play state, so later visibility or unlock changes can test it through isPlayButtonState.
 */
package com.valrivel.lib_video.player.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valrivel.lib_video.R;
import com.valrivel.lib_video.ui.widget.AudioBackgroundView;
import com.valrivel.lib_video.ui.widget.CompleteView;
import com.valrivel.lib_video.ui.widget.ErrorView;
import com.valrivel.lib_video.ui.widget.GestureView;
import com.valrivel.lib_video.ui.widget.LiveControlView;
import com.valrivel.lib_video.ui.widget.PrepareView;
import com.valrivel.lib_video.ui.widget.TitleView;
import com.valrivel.lib_video.ui.widget.VodControlView;

import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class StandardVideoController extends GestureVideoController {
    /**
     * The caller's choice of whether the big play button may appear. Every path here that shows
     * the button checks this flag, while the paths that hide it ignore it.
     */
    boolean showBigPlayButton = true;
    protected ImageView mLockButton;
    protected ImageView igvPlayButton;
    protected ProgressBar mLoadingProgress;
    /**
     * Set only on the completed state and not cleared by this class, so it stays true after a
     * replay.
     */
    private boolean hasCompleted = false;   //播放是否完成

    /**
     * The last play state passed to onPlayStateChanged; it stays 0 until the first callback
     * arrives.
     */
    int currentState;

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chains through the two-argument constructor to the three-argument one, which passes style 0
     * to the base.
     */
    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        // The base controller uses this layout, and initView looks up the lock, loading and play
        // views by id in it, so those ids must exist.
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        // The base setup runs first; the three views are then looked up, and addListener needs all
        // of them to be non-null.
        super.initView();
        mLockButton = findViewById(R.id.lock);
        mLoadingProgress = findViewById(R.id.loading);
        igvPlayButton = findViewById(R.id.igvPlayButton);

        addListener();
    }

    private void addListener() {
        mLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换锁定状态
                mControlWrapper.toggleLockState();
                // After the toggle, isLocked gives the new state, so the button hides while locked
                // and shows when unlocked, but only if the caller allows it.
                if (showBigPlayButton) {
                    igvPlayButton.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
                }
            }
        });

        igvPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放和暂停
                igvPlayButton.setImageResource(mControlWrapper.isPlaying() ? R.mipmap.icon_play2 : R.mipmap.icon_pause2);

                togglePlay();
            }
        });
    }

    /**
     * 设置播放按钮是否显示
     */
    public void setBigPlayButtonVisiable(boolean visiable) {
        // Only callers set this flag; locking and unlocking show or hide the button without it.
        showBigPlayButton = visiable;
        // Applied at once, without checking the play state or the lock.
        if (visiable) {
            igvPlayButton.setVisibility(View.VISIBLE);
        } else {
            igvPlayButton.setVisibility(View.GONE);
        }
    }


    /**
     * 是否为直播视频，如果是的话底部进度条则不能拖动并且没有时长小部件
     *
     * @param isLive 是否是直播视频
     */
    public void addDefaultControlComponent(String title, boolean isLive) {
        // Each add method builds a new component on every call, so calling this twice attaches
        // duplicates.
        addCompleteView();
        // The title doubles as the error title; a null or empty title keeps the error view's own
        // text.
        addErrorView(title);
        addPrepareView();
        addTitleView(title);
        if (isLive) {
            addLiveControlView();
        } else {
            addVodControlView();
        }
        addGestureView();
        // Gesture seeking is turned off for live streams and on for on-demand video.
        setCanChangePosition(!isLive);
    }

    /**
     * 添加标题
     */
    public TitleView addTitleView(String title) {
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        addControlComponent(titleView);
        return titleView;
    }

    /**
     * 播放完成页面
     */
    public CompleteView addCompleteView() {
        CompleteView completeView = new CompleteView(getContext());
        addControlComponent(completeView);
        return completeView;
    }

    public VodControlView addVodControlView() {
        VodControlView vodControlView = new VodControlView(getContext());
        addControlComponent(vodControlView);
        return vodControlView;
    }

    /**
     * 错误页面
     */
    public ErrorView addErrorView(String errorTitle) {
        ErrorView errorView = new ErrorView(getContext());
        if (!TextUtils.isEmpty(errorTitle)) {
            errorView.setErrorTitle(errorTitle);
        }
        addControlComponent(errorView);
        return errorView;
    }

    /**
     * 准备准备就绪页面
     */
    public PrepareView addPrepareView() {
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        // Clicking the prepare view also shows this controller's overlay.
        prepareView.setOnViewClickListener(new PrepareView.OnViewClickListener() {
            @Override
            public void click() {
                show();
            }
        });
        addControlComponent(prepareView);
        return prepareView;
    }

    /**
     * 手势控制view
     */
    public GestureView addGestureView() {
        GestureView gestureView = new GestureView(getContext());
        addControlComponent(gestureView);
        return gestureView;
    }

    public AudioBackgroundView addAudioBackgroundView() {
        AudioBackgroundView audioBackgroundView = new AudioBackgroundView(getContext());
        addControlComponent(audioBackgroundView);
        return audioBackgroundView;
    }

    /**
     * 直播的控制页面
     */
    public LiveControlView addLiveControlView() {
        LiveControlView liveControlView = new LiveControlView(getContext());
        addControlComponent(liveControlView);
        return liveControlView;
    }

    /**
     * True for idle, playing, paused, completed, buffering and buffered; false for any other
     * state, such as preparing, prepared or error.
     */
    public boolean isPlayButtonState() {
        return currentState == VideoView.STATE_IDLE ||
                currentState == VideoView.STATE_PLAYING ||
                currentState == VideoView.STATE_PAUSED ||
                currentState == VideoView.STATE_PLAYBACK_COMPLETED ||
                currentState == VideoView.STATE_BUFFERING ||
                currentState == VideoView.STATE_BUFFERED;
    }

    /**
     * 锁定状态改变，需要隐藏或者显示锁定按钮
     */
    @Override
    protected void onLockStateChanged(boolean isLocked) {
        // Locking always hides the big button. Unlocking brings it back only if the caller allows
        // it and the last play state passes isPlayButtonState. A toast is shown in both cases.
        if (isLocked) {
            mLockButton.setSelected(true);
            igvPlayButton.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.dkplayer_locked, Toast.LENGTH_SHORT).show();
        } else {
            mLockButton.setSelected(false);
            igvPlayButton.setVisibility(showBigPlayButton && isPlayButtonState() ? View.VISIBLE : View.GONE);
            Toast.makeText(getContext(), R.string.dkplayer_unlocked, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理全屏时锁按钮的显示和隐藏，以及大的播放按钮的显示和隐藏
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        // 处理锁屏状态
        if (mControlWrapper.isFullScreen()) {
            // The lock button is handled only in full screen; in normal mode, onPlayerStateChanged
            // keeps it hidden.
            if (isVisible) { // show
                // The show animation starts only when the button was hidden, so repeated show
                // calls do not replay it.
                if (mLockButton.getVisibility() == GONE) {
                    mLockButton.setVisibility(VISIBLE);
                    if (anim != null) {
                        mLockButton.startAnimation(anim);
                    }
                }
            } else { // hide
                // Hiding always sets the button to GONE and runs any animation passed in.
                mLockButton.setVisibility(GONE);
                if (anim != null) {
                    mLockButton.startAnimation(anim);
                }
            }
        }

        // 处理大的播放按钮
        igvPlayButton.setVisibility(isPlayButtonState() && isVisible && showBigPlayButton ? VISIBLE : GONE);
    }

    /**
     * 此方法在播放器各种状态切换的时候回调。
     *
     * @param playerState 播放器状态: 竖屏、全屏
     */
    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                // In normal mode the controller fills its parent and the lock button is hidden.
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mLockButton.setVisibility(View.GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                // Entering full screen shows the lock button only if the overlay is on screen at
                // that moment.
                if (isShowing()) {
                    mLockButton.setVisibility(View.VISIBLE);
                } else {
                    mLockButton.setVisibility(View.GONE);
                }
                break;
        }
        // Only the requested orientation is compared, so a sensor-driven orientation matches no
        // branch and the margins stay unchanged. For example, at density 3, dp24 is 72 px; with a
        // cutout height of 80, landscape gives margins of 152 px on both sides.
        if (mActivity != null && hasCutout()) {
            int orientation = mActivity.getRequestedOrientation();
            int dp24 = PlayerUtils.dp2px(getContext(), 24);
            int cutoutHeight = getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                lblp.setMargins(dp24, 0, dp24, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                //横屏，需要增加刘海的高度
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                lblp.setMargins(dp24 + cutoutHeight, 0, dp24 + cutoutHeight, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                lblp.setMargins(dp24, 0, dp24, 0);
            }
        }
    }

    /**
     * 此方法在播放器的状态切换时被回调。
     * 故在此方法中处理加载中动画的显示和隐藏;
     * 控制播放按钮的显示和隐藏
     */
    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Stored before the switch so that isPlayButtonState sees the new state in any callback
        // that follows.
        currentState = playState;
        switch (playState) {
            // No break here: idle clears the lock selection and then falls through to hide the
            // loading indicator like the cases below.
            case VideoView.STATE_IDLE:

                mLockButton.setSelected(false);
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                mLoadingProgress.setVisibility(View.GONE);
                break;

            case VideoView.STATE_PLAYING:
                // The big button appears only while the overlay is showing; the icon switches to
                // pause either way.
                if (isShowing() && showBigPlayButton) {
                    igvPlayButton.setVisibility(VISIBLE);
                }
                mLoadingProgress.setVisibility(View.GONE);
                igvPlayButton.setImageResource(R.mipmap.icon_pause2);

                break;

            case VideoView.STATE_PAUSED:
                igvPlayButton.setImageResource(R.mipmap.icon_play2);

                mLoadingProgress.setVisibility(View.GONE);
                break;

            // Completion clears the lock selection, hides both buttons and the spinner, and
            // records the completion.
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mLoadingProgress.setVisibility(View.GONE);
                mLockButton.setVisibility(View.GONE);
                mLockButton.setSelected(false);
                igvPlayButton.setVisibility(View.GONE);
                hasCompleted = true;
                break;

            // While preparing, the spinner shows and the big button hides.
            case VideoView.STATE_PREPARING:
                mLoadingProgress.setVisibility(VISIBLE);
                igvPlayButton.setVisibility(GONE);
                break;

            // Any other state hides the big button and leaves the spinner as it is.
            default:
                igvPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * 返回按键处理
     */
    @Override
    public boolean onBackPressed() {
        // While locked, back shows the overlay with a hint and consumes the event. In full screen
        // it leaves full screen; otherwise the base class handles it.
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return super.onBackPressed();
    }
}
