/*
 * Builds a NumKeyboard and wraps it in a full-width PopupWindow. The caller's listener is wrapped
 * too, so the popup is dismissed before the listener hears cancel or submit.
 */
package com.valrivel.lib_widget.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows the number keyboard at the bottom of a window. Cancel, submit or a touch outside closes
 * it; cancel and submit then tell the listener.
 */
public class KeyboardHelper {

    public static void showNumKeyboard(Activity activity, View parent, NumKeyboard.SubmitListener listener) {
        NumKeyboard keyboard = new NumKeyboard(activity);
        PopupWindow popup = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        keyboard.setSubmitListener(new NumKeyboard.SubmitListener() {
            @Override
            public void onCancel() {
                // Dismisses first, then forwards. The listener must not be null, since it is
                // called without a check.
                popup.dismiss();
                listener.onCancel();
            }

            @Override
            public void onSubmit(String finalEntry) {
                popup.dismiss();
                listener.onSubmit(finalEntry);
            }
        });
        // Pages call in on the bridge's thread; the window is shown on the main thread.
        activity.runOnUiThread(() -> popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0));
    }
}
