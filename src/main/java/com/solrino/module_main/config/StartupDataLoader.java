/*
 * Handles the main screen's start-up data through a router-registered service: it blanks the
 * cached stage and host preferences, fetches the platform record and stores and broadcasts its
 * host, and binds the stored push device token to the current user. loadPlatform and bindPushToken
 * each make one network call and handle the result in a ResponseObserver's onSuccess or onFailure.
 * bindPushToken sends the JSON body built by buildUmPushBody with the header from getBearerToken.
 * No fields are kept, so the methods can be called in any order; the host key they share is empty
 * between clearStartupData and a successful loadPlatform.
 */
package com.solrino.module_main.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.solrino.module_main.data.api.PlatformApi;
import com.solrino.module_main.data.api.UmPushApi;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_base.bean.PlatformEntry;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.service.StartupDataService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.AppUtils;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's start-up data: clearStartupData() blanks cached values, loadPlatform() fetches
 * the platform host, and bindPushToken() binds the stored push device token.
 */
@Route(path = "/router_module_main/service_main")
public class StartupDataLoader implements StartupDataService {
    /**
     * No per-instance setup is needed: the class keeps no fields and reaches storage, user data
     * and APIs through singletons and static helpers.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void clearStartupData() {

        // Writes empty strings rather than removing the keys. The host key is refilled only if a
        // later loadPlatform() call succeeds.
        SpUtils.put("sp_all_stage_info", "");
        SpUtils.put("sp_user_stage_selected", "");
        SpUtils.put("sp_user_stage_term_code", "");

        SpUtils.put("sp_bizpop_host_data", "");

    }

    @Override
    public void loadPlatform() {
        // The exception transformer is applied before subscribing, so errors reach onFailure as
        // the ResponseThrowable that handler takes.
        PlatformApi.getInstance().getPlatform().compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<PlatformEntry>() {
                    @Override
                    public void onSuccess(PlatformEntry entry) {
                        Logger.info("success: " + entry);
                        // The host is stored before it is posted on the platform-code bus key, so
                        // a listener reacting to the post can already read it from preferences.
                        SpUtils.put("sp_bizpop_host_data", entry.getData().getHost());
                        LiveBus.get("lb_key_platform_code", String.class).post(entry.getData().getHost());
                    }

                    @Override
                    public void onFailure(ResponseThrowable throwable) {
                        // Only logs the local and raw messages; the host preference keeps what it
                        // held, which is empty after clearStartupData.
                        Logger.error("failure: " + throwable.getLocalMessage() + ": " + throwable.getMessage());

                    }
                });
    }

    @Override
    public void bindPushToken() {

        // The device token defaults to the empty string, so no request is made until a token has
        // been saved under um_device_token.
        if (!TextUtils.isEmpty(SpUtils.get("um_device_token", ""))) {
            // Both subscription and observation use the IO scheduler, so onSuccess reads the body
            // off the main thread, where response.string() may block on I/O.
            UmPushApi.getInstance().bindUmPushAccount(getBearerToken(), buildUmPushBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResponseObserver<ResponseBody>() {

                        @Override
                        public void onSuccess(ResponseBody response) {
                            try {
                                // string() consumes the OkHttp body, so it can be read only once.
                                String responseBody = response.string();
                                if (!TextUtils.isEmpty(responseBody)) {
                                    JSONObject bean = new JSONObject(responseBody);
                                    int code = bean.optInt("code");
                                    // Only a JSON code of 200 counts as success; any other code,
                                    // or a missing code (optInt gives 0), is ignored without a
                                    // log.
                                    if (code == 200){
                                        Logger.info("友盟绑定成功");

                                    }

                                }

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(ResponseThrowable throwable) {
                            // The failure is only logged, and the bind runs again only when
                            // bindPushToken is called again.
                            Logger.error(" get bindUMPushAccount error: " + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Builds the bind request body: the app key comes from the manifest meta-data, the other
     * fields from the app, the stored device token and the cached user.
     */
    private RequestBody buildUmPushBody() {
        Bundle metaData = null;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without that
            // flag it is null.
            metaData = BaseApplication.getInstance().getPackageManager().getApplicationInfo(AppUtils.getAppPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the lookup fails or yields no bundle, appKey stays empty; if the bundle lacks the
        // key, String.valueOf turns the null into the text "null".
        String appKey = "";
        if (metaData != null) {
            appKey = String.valueOf(metaData.get("UMENG_APPKEY")); // 获取友盟配置参数
        }

        JSONObject jsonObject = new JSONObject();

        // With no cached user nothing is put, and the body sent is the empty object {}.
        CacheUserInfo userInfo = UserInfoUtils.getCurrentUserInfo();
        if (userInfo != null) {
            try {
                jsonObject.put("appName", AppUtils.getAppName());
                jsonObject.put("appKey", appKey);
                jsonObject.put("platformType", "android");
                jsonObject.put("deviceToken", SpUtils.get("um_device_token", ""));
                jsonObject.put("username", userInfo.getUserName());
                jsonObject.put("trueName", userInfo.getBizRealName());
                jsonObject.put("areacode", userInfo.getAreaId());
                jsonObject.put("userType", userInfo.getUserType());
                jsonObject.put("schoolId", userInfo.getOrgId());
                jsonObject.put("gradeCode", userInfo.getGradeCode());
                jsonObject.put("classId", userInfo.getClassId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // RequestBody.create with a String adds a UTF-8 charset when the media type names none, as
        // here.
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Prefixes the access token with the Bearer scheme; if reading the token throws, an empty
     * header value is returned.
     */
    private String getBearerToken() {
        String accessToken = "";
        try {
            accessToken = UserInfoUtils.getAccessToken();

            return "Bearer " + accessToken;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
