package com.valrivel.vpush.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceLauncher {
    /**
     * 启动服务(兼容 android O 后台执行服务限制)
     * Android O 及以上：应用在前台时调用 startForegroundService，否则调用 startService；
     * Android O 之前直接调用 startService。
     *
     * @param context
     * @param intent
     */
    public static void startServiceCompat(Context context, Intent intent) {
        // From Android O a background app may not start a background service; there startService
        // can throw, and the exception is printed rather than passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ForegroundUtils.isForeground()) {
                context.startForegroundService(intent);
            } else {
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            context.startService(intent);
        }
    }
}
