/*
 * Stand-in for XPopup's XPopupUtils, written from the app's calls: sizes of the window popups
 * are laid over.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    /** The window's height in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
