/*
 * Covers the player before playback and switches between the start button and the loading circle
 * by play state. A tap on the cover does nothing here unless setClickStart is called. With it, a
 * tap first tells the optional listener and then starts playback.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.view.View;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Cover shown before playback: a start button while idle, a loading circle while the video
 * prepares. It goes once the video plays, pauses, fails or ends.
 */
public class PrepareView extends ComponentView {
    private final View startPlay;
    private final View loading;
    /**
     * May be set before or after setClickStart, because the click reads it on each tap.
     */
    private OnViewClickListener onViewClickListener;

    /** Told of a tap on the cover. */
    public interface OnViewClickListener {
        void click();
    }

    public PrepareView(Context context) {
        super(context, R.layout.dkplayer_layout_prepare_view);
        startPlay = findViewById(R.id.startPlay);
        loading = findViewById(R.id.prepareLoading);
    }

    /** A tap on the cover starts playback. */
    public void setClickStart() {
        setOnClickListener(v -> {
            if (onViewClickListener != null) {
                onViewClickListener.click();
            }
            // Playback starts even when no listener is set.
            mControlWrapper.start();
        });
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PREPARING:
                // Brought to the front so the cover lies above the components added before it.
                bringToFront();
                setVisibility(VISIBLE);
                startPlay.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_IDLE:
            // An aborted start shows the start button again, so the user can tap once more.
            case VideoView.STATE_START_ABORT:
                bringToFront();
                setVisibility(VISIBLE);
                startPlay.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Any state not listed here, such as STATE_PREPARED, leaves the cover as it was,
                // so the loading circle stays until playback or an error.
                setVisibility(GONE);
                break;
        }
    }
}
