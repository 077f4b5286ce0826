/*
 * Drives the on-demand bottom bar from the controller's callbacks. The play state decides whether
 * the bar is present and which icon the play button shows. Controller visibility decides between
 * the full bar and the thin line. setProgress fills both. isDragging links the seek bar listener
 * to setProgress: while the user drags, progress updates are dropped so the thumb stays under the
 * finger. The seek bar is optional in the layout.
 */
package com.valrivel.lib_video.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Bottom bar of an on-demand video: play/pause, position, seek bar, duration and full screen. While
 * the controller is hidden a thin progress line stays at the bottom. The full-screen button toggles
 * full screen, or calls the screen's SwitchScreenListener when one is set.
 */
public class VodControlView extends ComponentView implements SeekBar.OnSeekBarChangeListener {
    private final View bottomContainer;
    private final ImageView playButton;
    private final ImageView fullScreenButton;
    private final TextView currTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final ProgressBar bottomProgress;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean isDragging;
    /**
     * When null, the button toggles full screen itself.
     */
    private SwitchScreenListener switchScreenListener;

    /** Takes over the full-screen button. */
    public interface SwitchScreenListener {
        void switchScreen();
    }

    public VodControlView(Context context) {
        this(context, R.layout.dkplayer_layout_vod_control_view);
    }

    /**
     * Looks up every id in the given layout; if seekBar is missing, all progress updates are
     * skipped.
     */
    VodControlView(Context context, int layoutId) {
        super(context, layoutId);
        bottomContainer = findViewById(R.id.bottomContainer);
        playButton = findViewById(R.id.vodPlay);
        fullScreenButton = findViewById(R.id.fullscreen);
        currTime = findViewById(R.id.currTime);
        totalTime = findViewById(R.id.totalTime);
        seekBar = findViewById(R.id.seekBar);
        bottomProgress = findViewById(R.id.bottomProgress);
        playButton.setOnClickListener(v -> mControlWrapper.togglePlay());
        fullScreenButton.setOnClickListener(v -> {
            if (switchScreenListener != null) {
                switchScreenListener.switchScreen();
            } else {
                toggleFullScreen();
            }
        });
        if (seekBar != null) {
            // Without a seek bar no listener is set, so isDragging never becomes true.
            seekBar.setOnSeekBarChangeListener(this);
        }
        // Stays hidden until STATE_PLAYING shows it.
        setVisibility(GONE);
    }

    public void setSwitchScreenListener(SwitchScreenListener switchScreenListener) {
        this.switchScreenListener = switchScreenListener;
    }

    /** Enters or leaves full screen, turning the screen to landscape or back to portrait. */
    public void toggleFullScreen() {
        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
    }

    public void showFullScreenButton(boolean show) {
        fullScreenButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showPlayButton(boolean show) {
        playButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** Drops the room the bar leaves for a screen cutout in landscape. */
    public void resetBottomContainerPadding() {
        bottomContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        show(bottomContainer, isVisible, anim);
        if (bottomProgress != null) {
            // The thin line shows only while the controller, and with it the full bar, is hidden.
            bottomProgress.setVisibility(isVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                // Idle and completion also zero both bars, so a next video does not show the old
                // position.
                showProgress(0, 0);
                break;
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
                // These states hide the bar but keep the progress values as they were.
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                playButton.setSelected(true);
                // Uses a null animation so the bar or thin line matches the controller at once,
                // before the view becomes visible.
                onVisibilityChanged(mControlWrapper.isShowing(), null);
                setVisibility(VISIBLE);
                // Starts the periodic progress updates that reach setProgress.
                mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // Buffering can happen while playing or paused, so the icon follows the player's
                // actual state.
                playButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        fullScreenButton.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Padding is changed only on devices with a cutout; otherwise it is left as it is.
        if (activity != null && mControlWrapper.hasCutout()) {
            // E.g. with a cutout height of 80 in landscape, both sides get 80; any other requested
            // orientation, portrait included, gets 0.
            int cutout = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    ? mControlWrapper.getCutoutHeight() : 0;
            bottomContainer.setPadding(cutout, 0, cutout, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Skipped while dragging, so an update doesn't move the thumb away from the finger.
        if (isDragging || seekBar == null) {
            return;
        }
        int max = seekBar.getMax();
        // Multiplying by 1.0 avoids integer division: with max 1000, position 50000 of duration
        // 200000 gives 250. A buffered 120 is capped at 100, giving 1000. A duration of zero or
        // less puts the thumb at 0.
        showProgress(duration > 0 ? (int) (position * 1.0 / duration * max) : 0,
                Math.min(mControlWrapper.getBufferedPercentage(), 100) * max / 100);
        // A duration of zero or less also disables seeking, since there is no length to map the
        // bar to.
        seekBar.setEnabled(duration > 0);
        totalTime.setText(PlayerUtils.stringForTime(duration));
        currTime.setText(PlayerUtils.stringForTime(position));
    }

    private void showProgress(int progress, int buffered) {
        if (seekBar == null) {
            return;
        }
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(buffered);
        // The thin line takes the seek bar's values, so its max must match for the two to agree.
        bottomProgress.setProgress(progress);
        bottomProgress.setSecondaryProgress(buffered);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar and shows the thin line without an animation; unlocking does the
        // opposite.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves update the time, as a preview of the target: progress 500 of max
            // 1000 on a duration of 200000 shows 100000; multiplying before dividing keeps
            // precision.
            currTime.setText(PlayerUtils.stringForTime((int) (mControlWrapper.getDuration() * progress / bar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isDragging = true;
        // Progress updates and auto-hide stop while dragging, so the bar neither jumps nor fades
        // under the finger.
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Same mapping as the preview: duration times progress, divided by max.
        mControlWrapper.seekTo(mControlWrapper.getDuration() * bar.getProgress() / bar.getMax());
        // Cleared after the seek and before updates restart, so the first update can move the bar
        // again.
        isDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }
}
