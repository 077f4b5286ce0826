/*
 * Uses VodControlView's default layout and behavior, and only hides the full-screen button right
 * after construction.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;

/**
 * The parent screen's bottom bar: the on-demand bar without the full-screen button, as that screen
 * always plays in full screen.
 */
public class VodControlViewParent extends VodControlView {

    public VodControlViewParent(Context context) {
        super(context);
        showFullScreenButton(false);
    }
}
