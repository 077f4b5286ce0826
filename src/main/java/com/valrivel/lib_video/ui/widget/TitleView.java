/*
 * Keeps two levels of visibility. The whole view follows the window mode and showTitleBar, while
 * titleContainer inside it follows the controller's show/hide and the lock. Taps on back and more
 * go to the TitleViewCallBack when one is set. Without one, back leaves full screen itself.
 */
package com.valrivel.lib_video.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.valrivel.lib_video.R;
import com.valrivel.lib_video.callback.TitleViewCallBack;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Title bar over the player: back, the title and a "more" button. The bar comes and goes with the
 * controller and hides while the screen is locked. It shows in full screen, and outside full screen
 * only when the screen asks for it with setShowTitleBar(true).
 */
public class TitleView extends ComponentView {
    private final View titleContainer;
    private final TextView titleText;
    private final View moreButton;
    /**
     * Remembered so that returning to the normal window restores the choice made with
     * setShowTitleBar.
     */
    private boolean showTitleBar;
    private TitleViewCallBack titleListener;

    public TitleView(Context context) {
        this(context, R.layout.dkplayer_layout_title_view);
    }

    /**
     * Lets TitleViewParent pass its own layout, which must hold the same ids or the lookups below
     * return null and the listener setup fails.
     */
    TitleView(Context context, int layoutId) {
        super(context, layoutId);
        titleContainer = findViewById(R.id.titleContainer);
        titleText = findViewById(R.id.titleText);
        moreButton = findViewById(R.id.titleMore);
        findViewById(R.id.titleBack).setOnClickListener(v -> back());
        moreButton.setOnClickListener(v -> {
            if (titleListener != null) {
                titleListener.moreOperation();
            }
        });
        // Starts gone until a window-mode change or setShowTitleBar shows it.
        setVisibility(GONE);
    }

    /** Back goes to the screen's listener; without one it leaves full screen. */
    private void back() {
        if (titleListener != null) {
            titleListener.backOperation();
            return;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // With no listener and outside full screen, back does nothing; mControlWrapper is checked
        // because it may not be set yet.
        if (activity != null && mControlWrapper != null && mControlWrapper.isFullScreen()) {
            // Turns the screen upright together with leaving full screen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mControlWrapper.stopFullScreen();
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleListener(TitleViewCallBack titleListener) {
        this.titleListener = titleListener;
    }

    /** Whether the bar also shows outside full screen. */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        // Without a controller this counts as not full screen, so false hides the view.
        boolean fullScreen = mControlWrapper != null && mControlWrapper.isFullScreen();
        setVisibility(showTitleBar || fullScreen ? VISIBLE : GONE);
    }

    public void setShowMore(boolean showMore) {
        moreButton.setVisibility(showMore ? VISIBLE : GONE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        show(titleContainer, isVisible, anim);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            setVisibility(VISIBLE);
            // Entering full screen shows the view, but the bar itself shows only if the controller
            // is showing and unlocked, so it doesn't pop up on its own.
            titleContainer.setVisibility(mControlWrapper.isShowing() && !mControlWrapper.isLocked() ? VISIBLE : GONE);
        } else if (playerState == VideoView.PLAYER_NORMAL) {
            // Any other window state leaves the visibility unchanged.
            setVisibility(showTitleBar ? VISIBLE : GONE);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking brings the bar back only if the controller is showing at that moment.
        titleContainer.setVisibility(!isLocked && mControlWrapper.isShowing() ? VISIBLE : GONE);
    }
}
