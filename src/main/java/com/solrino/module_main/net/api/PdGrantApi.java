/*
 * A single shared instance, returned by getService, builds the grant-check service through
 * portalApi and sends getAuthorization's value as the Authorization header. No request is made
 * until the caller subscribes to the returned Observable, which is also where threading is chosen.
 */
package com.solrino.module_main.net.api;

import com.solrino.module_main.bean.PdGrantResult;
import com.valrivel.lib_base.base.BaseRepository;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * The product suites granted to the signed-in user.
 */
public class PdGrantApi extends BaseRepository {
    private static final PdGrantApi INSTANCE = new PdGrantApi();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @GET("/gw/pdgrant/check")
        Observable<PdGrantResult> checkPdGrant(@Header("Authorization") String authorization);
    }

    public static PdGrantApi getService() {
        return INSTANCE;
    }

    public Observable<PdGrantResult> checkPdGrant() {
        return portalApi(Service.class).checkPdGrant(getAuthorization());
    }
}
