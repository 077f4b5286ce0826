/*
 * A horizontal ProgressBar scaled 0 to 100 that shows or hides itself from each progress value and
 * from its enabled state.
 */
package com.valrivel.lib_web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin load progress line over a page: shown while a load runs, gone when it completes or
 * fails. A disabled line stays hidden.
 */
public class WebProgressView extends ProgressBar {

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Visibility is recomputed on every update: 40 shows the bar, 100 hides it, and a disabled
        // bar stays gone whatever the value.
        setVisibility(isEnabled() && progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            hide();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
