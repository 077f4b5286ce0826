/*
 * Shows feedback for slide gestures on the player. onStartSlide shows the center box and
 * onStopSlide hides it. Between them, each position, brightness or volume change refills the icon
 * and text. A seek shows a time and hides the bar, while brightness and volume go through
 * showPercent, which shows the bar again. The whole view is present only in the play states that
 * allow gestures.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.controller.IGestureComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Box in the middle of the player while a slide gesture runs: the target position when seeking, or
 * the brightness or volume in percent.
 */
public class GestureView extends ComponentView implements IGestureComponent {
    private final View center;
    private final ImageView icon;
    private final TextView percent;
    private final ProgressBar progress;

    public GestureView(Context context) {
        super(context, R.layout.dkplayer_layout_gesture_view);
        center = findViewById(R.id.gestureCenter);
        icon = findViewById(R.id.gestureIcon);
        percent = findViewById(R.id.gesturePercent);
        progress = findViewById(R.id.gestureProgress);
    }

    @Override
    public void onStartSlide() {
        // Hides the controller's other parts so only the box shows while sliding.
        mControlWrapper.hide();
        center.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        center.setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // The bar only fits percent values, so a seek hides it; the next brightness or volume
        // change shows it again.
        progress.setVisibility(GONE);
        // Equal positions count as rewind: only a target past the current position shows fast
        // forward.
        icon.setImageResource(slidePosition > currentPosition ? R.drawable.dkplayer_ic_fast_forward : R.drawable.dkplayer_ic_fast_rewind);
        // Shows the target over the length, e.g. a slide to 65000 of 300000 shows both values
        // formatted by stringForTime.
        percent.setText(PlayerUtils.stringForTime(slidePosition) + "/" + PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onBrightnessChange(int value) {
        showPercent(R.drawable.dkplayer_ic_brightness, value);
    }

    @Override
    public void onVolumeChange(int value) {
        // Zero or below shows the muted icon; any positive value shows volume up.
        showPercent(value <= 0 ? R.drawable.dkplayer_ic_volume_off : R.drawable.dkplayer_ic_volume_up, value);
    }

    private void showPercent(int iconRes, int value) {
        progress.setVisibility(VISIBLE);
        icon.setImageResource(iconRes);
        percent.setText(value + "%");
        // The value goes to the bar as is, so the bar's max decides how full it looks.
        progress.setProgress(value);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // In every other state (idle, preparing, prepared, error, completed) the whole view is
        // gone.
        boolean playing = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_BUFFERING || playState == VideoView.STATE_BUFFERED;
        setVisibility(playing ? VISIBLE : GONE);
    }
}
