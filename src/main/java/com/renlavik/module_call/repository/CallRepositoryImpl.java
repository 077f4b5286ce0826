/*
 * Process-wide singleton that forwards call, hang-up, RTC-parameter and call-record requests to a
 * CallApi built by ApiServiceFactory. At construction and before each request it copies the portal
 * URL from the base repository's Domain into ApiServiceFactory under the "portal_url" key, so
 * every request picks up the current domain. The Observables are returned as built, leaving
 * subscription and threading to the caller.
 */
package com.renlavik.module_call.repository;

import android.text.TextUtils;

import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.Domain;
import com.renlavik.module_call.api.CallApi;
import com.renlavik.module_call.bean.CallRecordsBean;
import com.renlavik.module_call.bean.RTCParamsBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class CallRepositoryImpl extends BaseRepository implements CallDataSource {

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully constructed instance.
     */
    private static volatile CallRepositoryImpl instance;

    private CallApi api;

    private CallRepositoryImpl() {
        api = ApiServiceFactory.create(CallApi.class);
        updatePortalUrl();
    }

    public static CallRepositoryImpl getInstance() {
        // The unlocked check keeps the common path lock-free; the second check inside the lock
        // stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (CallRepositoryImpl.class) {
                if (instance == null) {
                    instance = new CallRepositoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<ResponseBody> call(String number) {
        // Refreshed before every request so a domain that changed after construction is still
        // used.
        updatePortalUrl();
        return api.call(number);
    }

    @Override
    public Observable<ResponseBody> hangUp(String number) {
        updatePortalUrl();
        return api.hangUp(number);
    }

    @Override
    public Observable<RTCParamsBean> getRtcParams(String number, String callId) {
        updatePortalUrl();
        return api.getRtcParams(number, callId);
    }

    @Override
    public Observable<CallRecordsBean> getCallRecords(String number, int currentPage, int pageSize) {
        updatePortalUrl();
        return api.getCallRecords(number, currentPage, pageSize);
    }

    /**
     * 获取domain,将 portalUrl 更新进网络请求配置中供 访问portal 时使用
     */
    private void updatePortalUrl() {
        Domain domain = getDomain();
        // A null domain or empty URL leaves whatever value was stored earlier in place.
        if (domain != null && !TextUtils.isEmpty(domain.getPortal_url())) {
            ApiServiceFactory.putDomain("portal_url", domain.getPortal_url());
        }
    }
}
