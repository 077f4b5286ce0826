/*
 * Reads the context's display metrics for width, height and density; the sizes are in pixels of
 * the current configuration.
 */
package com.valrivel.lib_widget.expandabletextview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and pixel to dp conversion, from the context's display metrics.
 */
public class ScreenUtils {

    public static int pxToDp(Context context, float px) {
        // Divides by density and rounds: 300 px at density 2.75 is 109.09, which gives 109 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
