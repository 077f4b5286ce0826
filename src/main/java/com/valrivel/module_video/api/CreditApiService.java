/*
 * Declares a Retrofit POST that fetches a user's credit as a raw response body, sending the
 * caller's authorization header and the sys query value.
 */
package com.valrivel.module_video.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CreditApiService {

    @Headers({"Domain-Name: portal_url", "Content-Type: application/json"})
    @POST("/ub/interface/user_credit_sys.jsp")
    Observable<ResponseBody> getUserCredit(@Header("Authorization") String authorization, @Query("sys") String sysType);

}
