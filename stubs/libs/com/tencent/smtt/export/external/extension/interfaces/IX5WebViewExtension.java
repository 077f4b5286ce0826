/*
 * Stand-in for the Tencent X5 browser SDK's IX5WebViewExtension (com.tencent.tbs:tbssdk is not
 * served): the X5 core's extra controls of a page. The stand-in's WebView never has them.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    /** Runs one of the core's named extras (e.g. "setVideoParams") with its arguments. */
    Object invokeMiscMethod(String method, Bundle args);
}
