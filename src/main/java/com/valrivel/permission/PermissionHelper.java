/*
 * Wraps a permission request in an on-screen tip. requestPermissions first checks the permissions.
 * Only when some are missing does it add a tip view to the window's decor view and hand the
 * request to PermissionUtils. On either answer it removes the tip before reporting through the
 * caller's callback, so each request owns its own tip.
 */
package com.valrivel.permission;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.valrivel.utils.PermissionUtils;
import com.valrivel.utils.ToastUtils;

/**
 * Asks for runtime permissions with an explanation: while Android's request is shown, a tip at the
 * top of the screen says what the permission is for; a denial shows the deny text. Permissions
 * that are already held are granted at once, without the tip.
 */
public class PermissionHelper {
    /**
     * Created eagerly when the class loads; the helper keeps no per-request state, so one instance
     * serves every caller.
     */
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    /** The outcome of a request: every permission held, or not. */
    public interface PermissionCallback {
        void onGrant();

        void onDenied();
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param tipResId  the text shown while Android asks (what the permission is for)
     * @param denyResId the text shown when the user refuses
     */
    public void requestPermissions(Activity activity, String[] permissions, int tipResId, int denyResId,
                                   PermissionCallback callback) {
        // Nothing to ask, so the callback runs at once, on the calling thread, and no tip is
        // shown.
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGrant();
            return;
        }
        TextView tip = showTip(activity, tipResId);
        PermissionUtils.getInstance().request(activity, permissions, false, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGrant() {
                // The tip comes off before the callback in both branches, so a callback that opens
                // another request never sees two tips.
                removeTip(tip);
                callback.onGrant();
            }

            @Override
            public void onDenied() {
                removeTip(tip);
                ToastUtils.showRes(denyResId);
                callback.onDenied();
            }
        });
    }

    private static TextView showTip(Activity activity, int tipResId) {
        TextView tip = new TextView(activity);
        tip.setText(tipResId);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setBackgroundColor(0xE0333333);
        // 12dp padding on every side; for example, 36 px at density 3.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return tip;
    }

    private static void removeTip(TextView tip) {
        // Only a tip that is still attached is removed, so a second call does nothing.
        if (tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
