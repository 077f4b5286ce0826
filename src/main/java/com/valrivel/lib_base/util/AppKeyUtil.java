/*
 * Returns the context's package name as the key seed, and any context of the app gives the same
 * value.
 */
package com.valrivel.lib_base.util;

import android.content.Context;

/**
 * The seed the native key helper derives the app's data key from: the app's package name.
 */
public class AppKeyUtil {

    public static String getKeySeed(Context context) {
        return context.getPackageName();
    }
}
