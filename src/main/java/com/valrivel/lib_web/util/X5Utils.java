/*
 * Reports whether the X5 core has been initialised by asking QbSdk; nothing here starts loading
 * it.
 */
package com.valrivel.lib_web.util;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The X5 core's state: pages run on it when it is loaded, on the system WebView otherwise.
 */
public class X5Utils {

    public static boolean isX5Available() {
        return QbSdk.isTbsCoreInited();
    }
}
