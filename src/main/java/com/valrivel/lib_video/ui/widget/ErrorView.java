/*
 * Appears above its siblings only in the error state. The screen can change or hide the title
 * line, and retry hands playback back to the controller.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Shown while playback has failed: the video's title, the error message and a retry button that
 * prepares the same source again.
 */
public class ErrorView extends ComponentView {
    private final TextView errorTitle;

    public ErrorView(Context context) {
        super(context, R.layout.dkplayer_layout_error_view);
        errorTitle = findViewById(R.id.errorTitle);
        findViewById(R.id.errorRetry).setOnClickListener(v -> {
            // Hiding first removes the overlay at once, before the replay's own state changes
            // arrive; replay gets false where CompleteView passes true.
            setVisibility(GONE);
            mControlWrapper.replay(false);
        });
        // Clickable so that taps don't fall through to the video beneath.
        setClickable(true);
        setVisibility(GONE);
    }

    public void setErrorTitle(String title) {
        errorTitle.setText(title);
    }

    public void setErrorTitleVisiable(boolean visible) {
        errorTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
