/*
 * Resolves a colour resource through the application context, so themed colours follow the
 * application theme, not an activity's.
 */
package com.valrivel.utils;

import androidx.core.content.ContextCompat;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * Colour resources read without a context at hand.
 */
public class ColorUtils {
    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), resId);
    }
}
