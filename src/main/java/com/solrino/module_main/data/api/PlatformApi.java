/*
 * One shared instance asks the portal which platform serves the signed-in user, sending
 * getAuthorization as the Authorization header. The caller subscribes to get the PlatformEntry
 * answer.
 */
package com.solrino.module_main.data.api;

import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.PlatformEntry;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * The platform serving the signed-in user.
 */
public class PlatformApi extends BaseRepository {
    private static final PlatformApi INSTANCE = new PlatformApi();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @GET("/gw/bizpop/platform")
        Observable<PlatformEntry> getPlatform(@Header("Authorization") String authorization);
    }

    public static PlatformApi getInstance() {
        return INSTANCE;
    }

    public Observable<PlatformEntry> getPlatform() {
        return portalApi(Service.class).getPlatform(getAuthorization());
    }
}
