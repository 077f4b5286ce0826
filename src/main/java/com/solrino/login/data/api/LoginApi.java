/*
 * Declares the portal's login and user-centre endpoints for Retrofit, each returning an RxJava
 * Observable that LoginRepository passes on. Every call carries the Domain-Name header
 * 'portal_url', which selects the base URL registered under that key (AreaServiceImpl registers it
 * with ApiServiceFactory.putDomain before its own call). The three token calls share one endpoint
 * and differ only in grant_type and the form fields sent. The remaining calls take their
 * Authorization header value from the caller unchanged.
 */
package com.solrino.login.data.api;

import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.bean.QualityCreditsBean;
import com.solrino.login.bean.UberInfo;
import com.solrino.login.bean.UserPrivacyEntity;
import com.valrivel.lib_base.bean.BaseUserResponse;
import com.valrivel.lib_base.bean.ChooseRoleBean;
import com.valrivel.lib_base.bean.CoinResult;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The portal's login and user-centre endpoints.
 */
public interface LoginApi {

    /**
     * Password grant: LoginRepository sends grant_type 'password' with the trimmed account and the
     * password, all as form fields.
     */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/oauth/token")
    Observable<LoginResultBean> login(@Field("grant_type") String grantType, @Field("username") String username,
                                      @Field("password") String password);

    /**
     * LoginRepository sends grant_type 'refresh_token' with the stored refresh token; no
     * Authorization header is sent.
     */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/oauth/token")
    Observable<LoginResultBean> refreshToken(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /** Re-authenticates the stored session of an account whose refresh token has run out. */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/oauth/token")
    Observable<LoginResultBean> reAuth(@Field("grant_type") String grantType, @Field("username") String username,
                                       @Field("refresh_token") String refreshToken);

    /**
     * The caller builds the whole Authorization value, including the 'Bearer ' prefix. The answer
     * is a LoginResultBean, like a login's.
     */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/oauth/switch")
    Observable<LoginResultBean> switchRole(@Header("Authorization") String authorization, @Field("username") String username,
                                           @Field("child") String child);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/user/teacher/detail")
    Observable<TeacherDetailInfo> getTeacherInfo(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/user/parent/detail")
    Observable<BaseUserResponse<ParentDetailInfo>> getParentInfo(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/user/student/detail")
    Observable<BaseUserResponse<StudentDetailInfo>> getStudentInfo(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/user/children")
    Observable<ChooseRoleBean> getChildrenRoles(@Header("Authorization") String authorization);

    /**
     * Answers a JSON list of UberInfo entries rather than a single object.
     */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/uber/info")
    Observable<List<UberInfo>> getUberInfo(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/credit/quality")
    Observable<QualityCreditsBean> getQualityCredits(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/uber/sign/status")
    Observable<CoinResult> hasSign(@Header("Authorization") String authorization);

    /**
     * Returns the raw ResponseBody, so no converter parses the answer; id and result go as form
     * fields.
     */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/dk/result")
    Observable<ResponseBody> setDkResult(@Header("Authorization") String authorization, @Field("id") String id,
                                         @Field("result") String result);

    /**
     * Takes no Authorization header, so a caller needs no token for it.
     */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/privacy/version")
    Observable<UserPrivacyEntity> getPrivacyVersion();

    /**
     * The Authorization value comes from PushAccountRepository's caller as given, not from
     * getAuthorization.
     */
    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/gw/push/um/unbind")
    Observable<ResponseBody> unbindUmPushAccount(@Header("Authorization") String authorization, @Field("username") String username);

    /**
     * A POST with no fields or body; only the Authorization header is sent.
     */
    @Headers("Domain-Name: portal_url")
    @POST("/gw/push/reg/clear")
    Observable<ResponseBody> clearRegId(@Header("Authorization") String authorization);
}
