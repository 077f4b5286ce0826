/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator) buildins.UIUtil: dp to
 * pixels.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/**
 * Size conversions for the navigator's views.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /** The dp value in pixels of the context's screen, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
