/*
 * Reads a string resource through the application, so the text follows the application's
 * configuration, not an activity's.
 */
package com.valrivel.utils;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * String resources read without a context at hand.
 */
public class StringUtils {
    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
