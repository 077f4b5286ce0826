package com.solrino.module_web.api;

import com.valrivel.lib_base.bean.BjqRequest;
import com.valrivel.lib_base.bean.ShareBjqReqResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The class circle (班级圈) on the area's portal.
 */
public interface ShareApi {
    /** Posts a share to the classes of the request, as the user of the token. */
    @Headers("Domain-Name: portal_url")
    @POST("/gw/bjq/share")
    Observable<ShareBjqReqResult> shareToBjq(@Header("Authorization") String authorization, @Body BjqRequest request);
}
