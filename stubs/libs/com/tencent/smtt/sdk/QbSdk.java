/*
 * Stand-in for the Tencent X5 browser SDK's QbSdk (com.tencent.tbs:tbssdk is not served): the
 * X5 core is never installed in this host, so pages run on the system WebView.
 */
package com.tencent.smtt.sdk;

public class QbSdk {

    /** Whether the X5 core is loaded; the system WebView is used while it is not. */
    public static boolean isTbsCoreInited() {
        return false;
    }
}
