/*
 * Starts the module's web and video screens from a Bundle of extras. Three methods copy the extras
 * into an explicit intent for CommonWebActivity, VideoWebActivity or H5WebActivity.
 * openVideoPlayer instead builds a VideoExtraInfo from the extras and the current user and routes
 * to a media player path through ARouter. getPortalDomain fetches the area domain from a routed
 * AreaService.
 */
package com.solrino.module_web.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_web.ui.CommonWebActivity;
import com.solrino.module_web.ui.H5WebActivity;
import com.solrino.module_web.ui.VideoWebActivity;
import com.valrivel.autosize.AutoSizeCompat;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.util.UserInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLauncher {

    private static WebLauncher instance;

    private WebLauncher() {
    }

    /**
     * Creates the shared instance lazily on the first call; the class itself holds no other state.
     */
    public static WebLauncher getInstance() {
        if (instance == null) {
            instance = new WebLauncher();
        }
        return instance;
    }

    /**
     * Every key in extras is copied into the intent unchanged, so the target screen sees exactly
     * what the caller put in.
     */
    public void openCommonWeb(Context context, Bundle extras) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public void openVideoWeb(Context context, Bundle extras) {
        Intent intent = new Intent(context, VideoWebActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
        //跳转视频播放页面
    }

    public void openH5Web(Context context, Bundle extras) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because it is cast so the density change can run on its UI
     * thread.
     */
    public void openVideoPlayer(Context context, Bundle extras) {
        String accessToken = UserInfoUtils.getAccessToken();//当前登录用户的token参数
        VideoExtraInfo videoExtraInfo = new VideoExtraInfo();

        // uberAction is optional JSON: key u becomes addOn, r becomes relationId and s becomes
        // relationSystem. A missing key gives 0 or an empty string, and malformed JSON is printed
        // and leaves the fields unset. For example, {"u":1,"r":"a9"} sets addOn 1, relationId a9
        // and relationSystem 0.
        String uberAction = extras.getString("uberAction");
        if (!TextUtils.isEmpty(uberAction)) {
            try {
                JSONObject jsonObject = new JSONObject(uberAction);
                videoExtraInfo.setAddOn(jsonObject.optInt("u"));
                videoExtraInfo.setRelationId(jsonObject.optString("r"));
                videoExtraInfo.setRelationSystem(jsonObject.optInt("s"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        videoExtraInfo.setAccessToken(accessToken);
        videoExtraInfo.setUsername(UserInfoUtils.getCurrentUserInfo().getBizUserName());
        videoExtraInfo.setUtType(UserInfoUtils.getCurrentUserInfo().getBizUsertype());
        videoExtraInfo.setAreaCode(UserInfoUtils.getAreaId());
        videoExtraInfo.setOtherInfo("视频播放完成增加积分");
        // 按375宽度重新计算屏幕密度
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutoSizeCompat.autoConvertDensity(context.getResources(),375,false);
            }
        });
        // Teacher builds go to the landscape IjkPlayer route with fewer extras. Other builds also
        // get the hint flag, event list and time point extras. Missing int extras such as
        // seek_time arrive as 0.
        if (AppConfig.getInstance().getConfig().isTeacherApp()) {
            ARouter.getInstance().build("/Media/tvideo")
                    .withString("url", extras.getString("url"))
                    .withSerializable("video_extra_info", videoExtraInfo)
                    .withString("title", extras.getString("title"))
                    .withString("screen_orientation", "screen_landscape")
                    .withString("player_kernel", "IjkPlayer")
                    .withString("moreActionString", extras.getString("moreActionString"))
                    .withInt("seek_time", extras.getInt("seek_time"))
                    .navigation();
        } else {
            ARouter.getInstance().build("/Media/pvideo")
                    .withString("url", extras.getString("url"))
                    .withSerializable("video_extra_info", videoExtraInfo)
                    .withString("title", extras.getString("title"))
                    .withInt("seek_time", extras.getInt("seek_time"))
                    .withInt("showHint", extras.getInt("showHint"))
                    .withString("moreActionString", extras.getString("moreActionString"))
                    .withString("eventList", extras.getString("eventList"))
                    .withString("ubTimePoint", extras.getString("ubTimePoint"))
                    .withString("ubTimePointParams", extras.getString("ubTimePointParams"))
                    .navigation();
        }
    }

    /**
     * Returns null when no AreaService is registered at the area route.
     */
    public Domain getPortalDomain() {
        AreaService areaService = (AreaService) ARouter.getInstance()
                .build("/router_module_area/service_area").navigation();
        if (areaService != null) {
            return areaService.getDomain();
        }
        return null;
    }
}
