/*
 * Builds a WeChat OpenSDK API object from the WX_APPID manifest meta-data of the host application
 * and uses it to open a mini program at a given page path. The same lookup runs at construction
 * and at each launch, so only an Activity context yields a non-empty id.
 */
package com.valrivel.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {

    Context context;
    private final IWXAPI api;

    public MiniProgramLauncher(Context context) {
        this.context = context;
        final String appId = getAppId(context);
        api = WXAPIFactory.createWXAPI(context, appId, false);
    }

    /**
     * Returns true once the request has been handed to sendReq; it does not report whether WeChat
     * accepted the request.
     */
    public boolean launch(String path) {
        if (api == null) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = getAppId(context);
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        return true;
    }

    /**
     * Reaches the manifest through the Activity's Application; a non-Activity context, absent
     * meta-data or any exception all give an empty string.
     */
    private String getAppId(Context context) {
        try {
            if (!(context instanceof Activity)) {
                return "";
            }
            Application app = ((Activity) context).getApplication();
            ApplicationInfo applicationInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = applicationInfo.metaData;
            if (data != null) {
                return data.getString("WX_APPID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
