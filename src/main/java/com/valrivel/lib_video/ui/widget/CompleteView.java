/*
 * Shows itself above its sibling components on completion and hides on every other state; its
 * button asks the control wrapper to replay with true.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;

import com.valrivel.lib_video.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Shown once the video has played to its end, with a button that plays it again from the start.
 */
public class CompleteView extends ComponentView {

    public CompleteView(Context context) {
        super(context, R.layout.dkplayer_layout_complete_view);
        // mControlWrapper is set by attach, when the component is added to a controller.
        findViewById(R.id.completeReplay).setOnClickListener(v -> mControlWrapper.replay(true));
        setClickable(true);
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
