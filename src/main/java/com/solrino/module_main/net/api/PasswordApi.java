/*
 * A single shared instance builds the password-check service through portalApi and calls it with
 * getAuthorization's value as the Authorization header. The Observable comes back unsubscribed, so
 * the request goes out only when the caller subscribes, on whatever schedulers the caller picks.
 */
package com.solrino.module_main.net.api;

import com.solrino.module_main.bean.CheckPasswordResult;
import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * Whether the signed-in user's password is a weak one.
 */
public class PasswordApi extends BaseRepository {
    private static final PasswordApi INSTANCE = new PasswordApi();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @GET("/gw/user/password/check")
        Observable<CheckPasswordResult> checkPassword(@Header("Authorization") String authorization);
    }

    public static PasswordApi getInstance() {
        return INSTANCE;
    }

    public Observable<CheckPasswordResult> checkPassword() {
        return portalApi(Service.class).checkPassword(getAuthorization());
    }
}
