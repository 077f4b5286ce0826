/*
 * Only inflates its layout. Every controller event handler stays as ComponentView's empty one, so
 * showing and hiding are left to the screen.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;

import com.valrivel.lib_video.R;

/**
 * Backdrop of audio mode: a cover in place of the picture, under the other controls. The screen
 * shows it while it plays sound only.
 */
public class AudioBackgroundView extends ComponentView {

    public AudioBackgroundView(Context context) {
        super(context, R.layout.dkplayer_layout_audio_background_view);
    }
}
