/*
 * Starts the SDK in two stages using manifest meta-data. init is the first stage: it
 * pre-initializes the common SDK and sets up the push agent with the app key, channel and message
 * secret. initAsync is the second: it does the full initialization, turns on automatic page
 * collection and starts push registration.
 */
package com.valrivel.umeng;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.valrivel.umeng.message.StringListener;

public class UmengInit {

    public static void init(Application application) {

        // If the package lookup fails, metaData stays null and all three values become empty
        // strings. A key missing from non-null meta-data becomes the string "null".
        Bundle metaData = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appKey = metaData != null ? String.valueOf(metaData.get("UMENG_APPKEY")) : "";
        String channel = metaData != null ? String.valueOf(metaData.get("UMENG_CHANNEL")) : "";
        String appSecret = metaData != null ? String.valueOf(metaData.get("UMENG_MESSAGE_SECRET")) : "";

        /* 预初始化 */
        UMConfigure.preInit(application, appKey, channel);

        PushHelper.initPush(application, appKey, appSecret);
    }

    public static void initAsync(final Application application, final StringListener listener) {

        // Reads the same three keys as init, with the same empty-string fallback.
        Bundle metaData = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appKey = metaData != null ? String.valueOf(metaData.get("UMENG_APPKEY")) : "";
        String channel = metaData != null ? String.valueOf(metaData.get("UMENG_CHANNEL")) : "";
        String appSecret = metaData != null ? String.valueOf(metaData.get("UMENG_MESSAGE_SECRET")) : "";

        UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, appSecret);

        // 页面统计自动采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // In the main process, startPush runs on a new thread and this method returns at once. In
        // any other process it runs synchronously on the caller's thread.
        if (UMUtils.isMainProgress(application)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.startPush(application, listener);
                }
            }).start();
        }else {
            PushHelper.startPush(application, listener);
        }

    }
}
