/*
 * Sets a window's status bar colour and reads the bar's height through ImmersionBar.
 */
package com.valrivel.utils;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;
import com.valrivel.lib_base.base.BaseApplication;

/**
 * The status bar: its colour and height.
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getStatusBarHeight() {
        // The height is measured against the application context, so no activity is needed.
        return ImmersionBar.getStatusBarHeight(BaseApplication.getInstance());
    }
}
