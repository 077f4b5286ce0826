/*
 * Reuses the whole on-demand bar with another layout. The seekBar null checks in VodControlView
 * let that layout leave the seek parts out.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;

import com.valrivel.lib_video.R;

/**
 * Bottom bar of a live stream: play/pause and full screen, with no position, seek bar or duration.
 */
public class LiveControlView extends VodControlView {

    public LiveControlView(Context context) {
        super(context, R.layout.dkplayer_layout_live_control_view);
    }
}
