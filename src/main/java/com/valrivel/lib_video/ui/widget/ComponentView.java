/*
 * Gives each component a layout inflated into itself and empty IControlComponent handlers, so
 * subclasses override only the events they need; show is a shared helper for toggling parts.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Base of the player's control components: a frame holding its layout, attached to the controller
 * it is added to. Each component overrides the controller events it reacts to.
 */
abstract class ComponentView extends FrameLayout implements IControlComponent {
    /**
     * Null until attach; subclasses use it from click handlers to drive playback.
     */
    protected ControlWrapper mControlWrapper;

    ComponentView(Context context, int layoutId) {
        super(context);
        // Passing true puts the layout's views straight into this frame.
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // The component is its own view, which the controller places in its layout.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /** Shows or hides a part of the component, animated when the controller gives an animation. */
    static void show(View part, boolean visible, Animation anim) {
        int visibility = visible ? VISIBLE : GONE;
        // Acting only on a real change keeps a repeated call from replaying the animation on a
        // part already in that state.
        if (part.getVisibility() != visibility) {
            part.setVisibility(visibility);
            if (anim != null) {
                part.startAnimation(anim);
            }
        }
    }
}
