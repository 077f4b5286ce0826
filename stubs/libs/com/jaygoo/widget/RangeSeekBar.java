/*
 * Stand-in for the range seek bar library's bar (the library is not served here): a one-thumb bar
 * over the platform SeekBar, with a float range, reporting moves to its listener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RangeSeekBar extends SeekBar {
    private float min;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The right value is always the top of the range because this bar has one
                    // thumb, unlike the library's two-thumb bar.
                    listener.onRangeChanged(RangeSeekBar.this, min + progress, getMax() + min, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(RangeSeekBar.this, true);
                }
            }
        });
    }

    public void setRange(float min, float max) {
        this.min = min;
        setMax(Math.round(max - min));
    }

    public void setProgress(float value) {
        setProgress(Math.round(value - min));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }
}
