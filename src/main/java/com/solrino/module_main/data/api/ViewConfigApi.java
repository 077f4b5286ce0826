/*
 * One shared instance fetches a platform's UI config from the portal. getViewVersion returns a
 * parsed ViewVersionBean, and getViewConfig returns the raw ResponseBody of the full config. Both
 * take the Authorization value and the body from the caller.
 */
package com.solrino.module_main.data.api;

import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.ViewVersionBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The UI config of a platform: its version, and the whole config.
 */
public class ViewConfigApi extends BaseRepository {
    private static final ViewConfigApi INSTANCE = new ViewConfigApi();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @POST("/gw/uiconfig/version")
        Observable<ViewVersionBean> getViewVersion(@Header("Authorization") String authorization, @Body RequestBody body);

        @Headers("Domain-Name: portal_url")
        @POST("/gw/uiconfig/config")
        Observable<ResponseBody> getViewConfig(@Header("Authorization") String authorization, @Body RequestBody body);
    }

    public static ViewConfigApi getInstance() {
        return INSTANCE;
    }

    public Observable<ViewVersionBean> getViewVersion(String authorization, RequestBody body) {
        // Both calls take the same body type, and the caller builds its content.
        return portalApi(Service.class).getViewVersion(authorization, body);
    }

    public Observable<ResponseBody> getViewConfig(String authorization, RequestBody body) {
        // The raw body is left unparsed, so the caller reads it and closes it.
        return portalApi(Service.class).getViewConfig(authorization, body);
    }
}
