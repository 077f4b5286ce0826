/*
 * On completion it shows itself and runs tick once a second, counting down from delaySeconds. Any
 * other play state, a repeated completion, or detaching from the window cancels the pending tick.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Shown once the video has played to its end: the screen's message and a countdown of the given
 * seconds, after which the callback runs. Leaving the completed state stops the countdown.
 */
public class CompleteDelayView extends ComponentView {
    private final int delaySeconds;
    private final OnDelayTimeCallBack callBack;
    private final TextView countdown;
    private int remaining;

    /** Told when the countdown has run out. */
    public interface OnDelayTimeCallBack {
        void onTimeEnd();
    }

    /**
     * Decrements before checking: with 3 seconds the view shows 3, 2, 1, and the callback runs on
     * the third tick, 3 s after completion; 0 or 1 runs it after one second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                callBack.onTimeEnd();
            } else {
                showRemaining();
                postDelayed(this, 1000);
            }
        }
    };

    public CompleteDelayView(Context context, String message, int delaySeconds, OnDelayTimeCallBack callBack) {
        super(context, R.layout.dkplayer_layout_complete_delay_view);
        this.delaySeconds = delaySeconds;
        this.callBack = callBack;
        ((TextView) findViewById(R.id.delayMessage)).setText(message);
        countdown = findViewById(R.id.delayCountdown);
        // Clickable so that touches on the overlay don't reach the views beneath.
        setClickable(true);
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Removing first keeps only one countdown pending, however often the state arrives.
        removeCallbacks(tick);
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            bringToFront();
            setVisibility(VISIBLE);
            remaining = delaySeconds;
            showRemaining();
            postDelayed(tick, 1000);
        } else {
            setVisibility(GONE);
        }
    }

    private void showRemaining() {
        countdown.setText(getContext().getString(R.string.dkplayer_delay_seconds, remaining));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, a pending tick could call the callback after the view has left the window.
        removeCallbacks(tick);
    }
}
