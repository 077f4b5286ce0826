/*
 * One shared instance posts the push binding to the portal. Unlike PlatformApi, it takes the
 * Authorization value and the request body from the caller, and it returns the raw ResponseBody
 * for the caller to read.
 */
package com.solrino.module_main.data.api;

import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Binds the device's push token to the signed-in account.
 */
public class UmPushApi extends BaseRepository {
    private static final UmPushApi INSTANCE = new UmPushApi();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @POST("/gw/push/um/bind")
        Observable<ResponseBody> bindUmPushAccount(@Header("Authorization") String authorization, @Body RequestBody body);
    }

    public static UmPushApi getInstance() {
        return INSTANCE;
    }

    public Observable<ResponseBody> bindUmPushAccount(String authorization, RequestBody body) {
        // Whoever consumes the ResponseBody should close it or read it fully.
        return portalApi(Service.class).bindUmPushAccount(authorization, body);
    }
}
