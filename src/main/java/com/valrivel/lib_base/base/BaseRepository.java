/*
 * Helpers that repositories build their requests from. The area service is looked up through
 * ARouter for the domain, portalApi registers that domain's portal URL with ApiServiceFactory
 * before it creates the API, and getAuthorization builds a bearer header from the stored access
 * token.
 */
package com.valrivel.lib_base.base;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.util.UserInfoUtils;

/**
 * Base of the repositories that talk to the area's portal: the area's domain and the signed-in
 * user's authorization header.
 */
public class BaseRepository {

    /** The current area's domain, or null when the area service is not routed. */
    protected Domain getDomain() {
        // The service is looked up on every call, so a change of area shows up on the next
        // request.
        AreaService areaService = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        return areaService != null ? areaService.getDomain() : null;
    }

    /** The API, with the current area's portal registered as its "portal_url" domain. */
    protected <T> T portalApi(Class<T> api) {
        Domain domain = getDomain();
        // With no domain or an empty portal URL, no new "portal_url" value is put and
        // ApiServiceFactory keeps whatever it already holds.
        if (domain != null && !TextUtils.isEmpty(domain.getPortal_url())) {
            ApiServiceFactory.putDomain("portal_url", domain.getPortal_url());
        }
        return ApiServiceFactory.create(api);
    }

    protected String getAuthorization() {
        // The token is appended as returned, so a null token becomes the text "null".
        return "Bearer " + UserInfoUtils.getAccessToken();
    }
}
