package com.valrivel.tools.help.portal;

import com.valrivel.lib_base.base.BaseService;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

/**
 * 国家平台客户端接口
 */
public interface PortalService extends BaseService {

    /**
     * 拉起token
     */
    Observable<ResponseBody> fetchToken();
}
