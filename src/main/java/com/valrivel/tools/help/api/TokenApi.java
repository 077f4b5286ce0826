/*
 * Retrofit interface with a single GET call that returns the raw token response body as an RxJava
 * Observable.
 */
package com.valrivel.tools.help.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface TokenApi {
    @Headers({"Domain-Name: national_portal_url"})
    @GET("/servernass/oauth/token/app202204/YOUR_TOKEN_KEY")
    Observable<ResponseBody> fetchToken();
}
