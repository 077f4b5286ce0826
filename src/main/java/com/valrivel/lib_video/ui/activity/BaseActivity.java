/*
 * Subclasses assign mVideoView; onDestroy frees its player after the activity's own teardown, and
 * skips this when none was assigned.
 */
package com.valrivel.lib_video.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the player screens: holds the screen's video view, which subclasses find in the layout
 * they name, and releases the player when the screen is destroyed.
 */
public abstract class BaseActivity<T extends xyz.doikki.videoplayer.player.VideoView> extends AppCompatActivity {
    /**
     * Typed by the subclass, so it needs no cast to the subclass's own VideoView type.
     */
    protected T mVideoView;

    protected abstract int getLayoutResId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
