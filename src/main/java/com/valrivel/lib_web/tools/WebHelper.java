/*
 * Registers one global layout listener on the activity's first content child and resizes that
 * child on each layout pass. The listener is held in a field so that release removes the same
 * instance that was added.
 */
package com.valrivel.lib_web.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a web screen's focused input above the soft keyboard: a page laid out under a
 * transparent status bar does not shrink when the keyboard opens, so the screen's content is
 * resized to the part of the window the keyboard leaves. {@link #release()} stops it.
 */
public class WebHelper {

    private final View content;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::fitAboveKeyboard;
    private int lastVisibleBottom;

    public WebHelper(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // With no content child nothing is watched, and release does nothing.
        content = root != null && root.getChildCount() > 0 ? root.getChildAt(0) : null;
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    private void fitAboveKeyboard() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // Changing the height starts another layout pass; this check keeps that pass from
        // requesting layout again.
        if (visible.bottom == lastVisibleBottom) {
            return;
        }
        lastVisibleBottom = visible.bottom;
        int windowHeight = content.getRootView().getHeight();
        // With a 2000-pixel window and the visible bottom at 1200, 800 pixels are covered, more
        // than 500, so the content gets 1200. A 120-pixel navigation bar stays under 500, so the
        // content fills its parent.
        int keyboardHeight = windowHeight - visible.bottom;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A covered quarter of the window is a keyboard, not the navigation bar.
        params.height = keyboardHeight > windowHeight / 4 ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }

    public void release() {
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
