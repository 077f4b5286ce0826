/*
 * Watches every global layout pass of the activity's decor view and measures how much of the
 * window the visible frame leaves uncovered. It calls the listener only when that keyboard height
 * changes.
 */
package com.solrino.chat.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, with its height: the part of the
 * window that the visible frame no longer covers. A change of more than a sixth of the window
 * counts as the keyboard (smaller ones are bars).
 */
public class KeyboardHeightHelper {
    private final View root;
    private KeyboardListener listener;
    /**
     * Last height seen, 0 while the keyboard is closed. Each layout pass compares against it, so
     * the listener hears only changes.
     */
    private int keyboardHeight;

    /** Told of each change of the keyboard's state. */
    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    public KeyboardHeightHelper(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private void onLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int windowHeight = root.getHeight();
        int covered = windowHeight - visible.bottom;
        // Example: window 1920 high, visible bottom 1100: covered is 820, which beats 320 and
        // counts as the keyboard. A visible bottom of 1800 leaves 120, read as a bar, so 0.
        int height = covered > windowHeight / 6 ? covered : 0;
        if (height == keyboardHeight) {
            return;
        }
        int previous = keyboardHeight;
        keyboardHeight = height;
        // The new height is stored even with no listener, so a listener set later hears only the
        // next change.
        if (listener == null) {
            return;
        }
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            // Reports the height that was open, since the new one is 0.
            listener.onKeyboardHide(previous);
        }
    }
}
