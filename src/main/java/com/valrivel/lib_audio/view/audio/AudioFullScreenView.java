/*
 * Full-screen variant of AudioView: it only supplies the full-screen layout resource, which the
 * base class inflates during construction before binding its controls.
 */
package com.valrivel.lib_audio.view.audio;

import android.content.Context;
import android.util.AttributeSet;

import com.valrivel.lib_audio.R;

/**
 * 全屏
 */
public class AudioFullScreenView extends AudioView {
    public AudioFullScreenView(Context context) {
        super(context);

    }

    public AudioFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_audio_fullscreen_new;
    }


}
