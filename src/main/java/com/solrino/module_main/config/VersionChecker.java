package com.solrino.module_main.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_main.service.VersionService;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.VersionInfoDetail;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.AppUtils;
import com.valrivel.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The version check: checkVersion(appCode) asks the portal for the app's newest version and, when
 * it is newer than the installed one, posts it on "lb_key_version_info" for the main screen.
 */
@Route(path = "/router_module_version/service_version")
public class VersionChecker extends BaseRepository implements VersionService {

    interface Service {
        @Headers("Domain-Name: portal_url")
        @GET("/gw/app/version")
        Observable<VersionInfoDetail> getVersion(@Query("app_code") String appCode, @Query("app_type") String appType);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkVersion(String appCode) {
        portalApi(Service.class).getVersion(appCode, "Android")
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<VersionInfoDetail>() {
                    @Override
                    public void onSuccess(VersionInfoDetail detail) {
                        if (detail.getData() != null && isNewer(detail.getData().getVersion(), AppUtils.getAppVersionName())) {
                            LiveBus.get("lb_key_version_info", String.class).post(JsonUtils.toJson(detail));
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        Logger.e("version check failed: " + e.getMessage());
                    }
                });
    }

    /** Compares dotted versions part by part, e.g. 1.2.10 is newer than 1.2.9. */
    static boolean isNewer(String version, String installed) {
        String[] a = version.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = installed.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
