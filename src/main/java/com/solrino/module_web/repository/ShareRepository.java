/*
 * A single shared repository that posts share requests to a remote API through ApiServiceFactory.
 * On first use it registers the portal_url domain. Each requestShare then looks up the logged-in
 * user's access token through ARouter and sends it as a Bearer header with the request.
 */
package com.solrino.module_web.repository;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_web.api.ShareApi;
import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.BjqRequest;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.ShareBjqReqResult;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_log.Logger;

import io.reactivex.Observable;

public class ShareRepository extends BaseRepository {

    private static volatile ShareRepository instance;

    ShareApi shareApi = ApiServiceFactory.create(ShareApi.class);

    /**
     * Registers the portal URL under the key portal_url only when the domain exists and its portal
     * URL is non-empty; otherwise nothing is registered.
     */
    private ShareRepository() {
        //构造函数中添加配置
        Domain domain = getDomain();
        if (domain != null&&!TextUtils.isEmpty(domain.getPortal_url())) {
            ApiServiceFactory.putDomain("portal_url", domain.getPortal_url());
        }
    }

    /**
     * Double-checked locking on the volatile field makes the constructor, and so the domain
     * registration, run only once.
     */
    public static ShareRepository getInstance() {
        if (instance == null) {
            synchronized (ShareRepository.class) {
                if (instance == null) {
                    instance = new ShareRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A missing login service or missing user info is only logged; the method then returns null
     * instead of failing.
     */
    private String getAccessToken(){
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        if (userService == null || userService.getCacheUserInfo() == null) {
            Logger.e("缺少用户信息");
        }
        CacheUserInfo cacheUserInfo = userService != null ? userService.getCacheUserInfo() : null;
        String accessToken = null;
        if (cacheUserInfo != null) {
            accessToken = cacheUserInfo.getAccessToken();
        }
        return accessToken;
    }

    public Observable<ShareBjqReqResult> requestShare(BjqRequest bjqRequest){

        return ApiServiceFactory.create(ShareApi.class).shareToBjq("Bearer " + getAccessToken(), bjqRequest);
    }
}
