/*
 * Rewrites a Resources' DisplayMetrics in place, so every later dp and sp conversion through those
 * resources uses the new scale.
 */
package com.valrivel.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen-size adaptation on demand: sets the resources' density so that the screen is a given
 * number of dp across (the design width) or high, the text scale kept.
 */
public class AutoSizeCompat {

    /**
     * E.g. (res, 375, false) makes the screen's width 375 dp; with isBaseOnHeight its height is
     * that many dp.
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnHeight) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int sizeInPx = isBaseOnHeight ? metrics.heightPixels : metrics.widthPixels;
        // A non-positive size or screen measure leaves the metrics untouched.
        if (sizeInDp <= 0 || sizeInPx <= 0) {
            return;
        }
        float fontScale = metrics.scaledDensity / metrics.density;
        // For example, 1080 px across at 375 dp gives 2.88, so densityDpi becomes round(2.88 ×
        // 160) = 461.
        float density = sizeInPx / sizeInDp;
        metrics.density = density;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
