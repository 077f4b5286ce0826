/*
 * Lazily created singleton that registers the configured center server URL under the
 * national_portal_url domain key and exposes TokenApi.fetchToken through PortalService.
 */
package com.valrivel.tools.help.portal;

import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.base.BaseClient;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.tools.help.api.TokenApi;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

/**
 * 国家平台客户端具体实现
 */
public class PortalClient extends BaseClient implements PortalService {

    private volatile static PortalClient instance;

    TokenApi api;

    @Override
    public void setBaseUrl(String url) {
        // This key is the same value TokenApi sends in its Domain-Name header.
        ApiServiceFactory.putDomain("national_portal_url", url);
    }

    /**
     * 私有化构造，防止被外部new
     */
    private PortalClient() {
        // The base URL is registered before the TokenApi proxy is created.
        setBaseUrl(AppConfig.getInstance().getConfig().getCenterServerUrl());
        api = ApiServiceFactory.create(TokenApi.class);
    }

    /**
     * 单例入口
     */
    public static PortalClient getInstance() {
        // Double-checked locking on the volatile field makes racing callers share one instance
        // after the first build.
        if (instance == null) {
            synchronized (PortalClient.class) {
                if (instance == null) {
                    instance = new PortalClient();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Observable<ResponseBody> fetchToken() {
        return api.fetchToken();
    }
}
