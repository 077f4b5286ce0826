/*
 * Builds the notification broadcast action by prefixing the app's package name, so each installed
 * app id gets its own action.
 */
package com.valrivel.lib_base.util;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * The app's own broadcast actions.
 */
public class ActionUtils {

    /** Sent when a message notification has been shown. */
    public static String getNotifyAction() {
        return BaseApplication.getInstance().getPackageName() + ".action.NOTIFY";
    }
}
