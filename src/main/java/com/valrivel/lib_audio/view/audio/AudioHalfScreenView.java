/*
 * Half-screen variant of AudioView that only supplies the half-screen layout resource; all
 * binding, listeners and playback control come from the base class.
 */
package com.valrivel.lib_audio.view.audio;

import android.content.Context;
import android.util.AttributeSet;

import com.valrivel.lib_audio.R;

/**
 * 半屏
 */
public class AudioHalfScreenView extends AudioView {
    public AudioHalfScreenView(Context context) {
        super(context);
    }

    public AudioHalfScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_audio_halfscreen;
    }
}
