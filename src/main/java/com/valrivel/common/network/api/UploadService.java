/*
 * Retrofit interface for POSTing a multipart body to a full URL given per call, optionally with a
 * "token" header.
 */
package com.valrivel.common.network.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UploadService {

    @POST
    Observable<ResponseBody> upload(@Url String url, @Body MultipartBody body);

    @POST
    Observable<ResponseBody> upload(@Url String url, @Header("token") String token, @Body MultipartBody body);

}
