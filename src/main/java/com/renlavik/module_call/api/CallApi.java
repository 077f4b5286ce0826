package com.renlavik.module_call.api;

import com.renlavik.module_call.bean.CallRecordsBean;
import com.renlavik.module_call.bean.RTCParamsBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The call server on the area's portal. Each request names the account it is for by its number
 * (the signed-in user's account).
 */
public interface CallApi {
    /** The account's call in progress (ringing or connected). */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/call/call")
    Observable<ResponseBody> call(@Query("number") String number);

    /** Ends the account's call in progress (declines it while it rings). */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/call/hangup")
    Observable<ResponseBody> hangUp(@Field("number") String number);

    /** Answers the call: the parameters to join its room. */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/call/rtc/params")
    Observable<RTCParamsBean> getRtcParams(@Query("number") String number, @Query("callId") String callId);

    /** A page (from 1) of the account's calls, newest first. */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/call/records")
    Observable<CallRecordsBean> getCallRecords(@Query("number") String number, @Query("page") int page,
                                               @Query("size") int size);
}
