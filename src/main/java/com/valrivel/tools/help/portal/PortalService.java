package com.valrivel.tools.help.portal;

import com.valrivel.lib_base.base.BaseService;

import io.reactivex.z;

import okhttp3.ae;

/**
 * 国家平台客户端接口
 */
public interface PortalService extends BaseService {

    /**
     * 拉起token
     */
    z<ae> fetchToken();
}
