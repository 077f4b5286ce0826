/*
 * Logs the failure report and shows the user one fixed toast; the report itself never reaches the
 * screen.
 */
package com.valrivel.lib_base.error;

import android.content.Context;

import com.valrivel.lib_log.Logger;
import com.valrivel.utils.ToastUtils;

/**
 * Tells the user a request failed and logs what failed.
 */
public class NetErrorHandler {

    public static void show(Context context, String report) {
        Logger.e("request failed: " + report);
        ToastUtils.show("网络请求失败，请稍后重试");
    }
}
