/*
 * Extends DKPlayer's VideoView in two ways. One listener, added in the constructor, forwards
 * window-mode changes and the prepared, completed and error states to a single
 * StateChangeCallback. An audio flag hides the render view. The flag is applied both when it is
 * set and whenever the parent adds its display, so a render view made later follows it too.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valrivel.lib_video.callback.StateChangeCallback;

/**
 * DKPlayer's video view with an audio mode (sound only: the picture is not drawn) and one
 * StateChangeCallback that hears the window mode and the playback milestones.
 */
public class VideoView extends xyz.doikki.videoplayer.player.VideoView {
    private boolean audioMode;
    /**
     * May be null; each forwarded event checks it, so it can be set at any time, before or after
     * playback starts.
     */
    private StateChangeCallback stateChangeCallback;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered once per instance, so replacing the callback needs no new listener.
        addOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                if (stateChangeCallback == null) {
                    return;
                }
                // Other window states, such as a small window, are not forwarded.
                if (playerState == PLAYER_NORMAL) {
                    stateChangeCallback.playerNormal();
                } else if (playerState == PLAYER_FULL_SCREEN) {
                    stateChangeCallback.playerFullScreen();
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {
                if (stateChangeCallback == null) {
                    return;
                }
                // Only these three play states reach the callback; playing, pausing and buffering
                // are not forwarded.
                if (playState == STATE_PREPARED) {
                    stateChangeCallback.playPrepared();
                } else if (playState == STATE_PLAYBACK_COMPLETED) {
                    stateChangeCallback.playCompleted();
                } else if (playState == STATE_ERROR) {
                    // The message is a fixed prefix followed by mUrl, the address the player was
                    // given.
                    stateChangeCallback.playError("播放出错：" + mUrl);
                }
            }
        });
    }

    /** Replaces the callback set before; null stops the calls. */
    public void setStateChangeListener(StateChangeCallback callback) {
        stateChangeCallback = callback;
    }

    /** In audio mode only the sound plays: the picture's surface is hidden. */
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
        applyAudioMode();
    }

    @Override
    protected void addDisplay() {
        // The parent makes the render view here, so the flag is applied afterwards to cover views
        // made after setAudioMode.
        super.addDisplay();
        applyAudioMode();
    }

    private void applyAudioMode() {
        // Before the first display is added there is no render view; the flag waits in audioMode
        // until addDisplay.
        if (mRenderView != null) {
            mRenderView.getView().setVisibility(audioMode ? View.GONE : View.VISIBLE);
        }
    }
}
