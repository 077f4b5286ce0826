/*
 * Declares the student card calls on the 'portal_url' base URL. The three /gw calls carry the
 * signed-in user's Authorization value and fetch the study-time state, the school's permission
 * switch and one card's businesses. The provider calls under /escard carry no Authorization
 * header. One gets an access token from a JSON body, one posts that token with an imei, name and
 * url as form fields to get a security page address, and one builds such an address from query
 * parameters.
 */
package com.solrino.module_escard.api;

import com.solrino.module_escard.bean.ClassModeBean;
import com.solrino.module_escard.bean.EscardPermissionBean;
import com.solrino.module_escard.bean.PatBusinessConfigBean;
import com.solrino.module_escard.bean.TelpoAccessTokenResult;
import com.solrino.module_escard.bean.TelpoAccessTokenRq;
import com.solrino.module_escard.bean.TelpoSecurityUrl;
import com.solrino.module_escard.bean.WotewodeSecurityUrl;
import com.valrivel.lib_base.bean.BaseUserResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The student card's services on the area portal: the card's study time, the school's switch and
 * the card's businesses (signed-in user), and the card providers' security-guard pages (Telpo,
 * Wotewode).
 */
public interface EscardApi {

    @Headers("Domain-Name: portal_url")
    @GET("/gw/escard/studytime")
    Observable<ClassModeBean> getStudyTimeInfo(@Header("Authorization") String authorization);

    @Headers("Domain-Name: portal_url")
    @GET("/gw/escard/permission")
    Observable<BaseUserResponse<EscardPermissionBean>> getPatCardSwitch(@Header("Authorization") String authorization);

    /**
     * cardNo goes as a query parameter, so the answer lists that card's businesses.
     */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/escard/business")
    Observable<PatBusinessConfigBean> getPatBusinessConfig(@Header("Authorization") String authorization,
                                                           @Query("cardNo") String cardNo);

    @Headers("Domain-Name: portal_url")
    @POST("/escard/telpo/token")
    Observable<TelpoAccessTokenResult> getAccessToken(@Body TelpoAccessTokenRq rq);

    @Headers("Domain-Name: portal_url")
    @FormUrlEncoded
    @POST("/escard/telpo/verifyUser")
    Observable<TelpoSecurityUrl> verifyUser(@Field("accessToken") String accessToken, @Field("imei") String imei,
                                            @Field("name") String name, @Field("url") String url);

    /**
     * Every argument is a query parameter, and Retrofit leaves a null one out of the URL.
     */
    @Headers("Domain-Name: portal_url")
    @GET("/escard/wotewode/security")
    Observable<WotewodeSecurityUrl> getWotewodeSecurityUrl(@Query("cardNo") String cardNo,
                                                           @Query("realName") String realName,
                                                           @Query("studentNumber") String studentNumber,
                                                           @Query("avatarUrl") String avatarUrl,
                                                           @Query("userId") String userId);
}
