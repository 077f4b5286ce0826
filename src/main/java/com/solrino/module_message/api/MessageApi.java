/*
 * Retrofit declaration of the paged message-list request, returned as an RxJava Observable of the
 * wrapped entity list.
 */
package com.solrino.module_message.api;

import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_db.entity.MessageEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MessageApi {
    /**
     * "portal_url" is the same key MessageRepository registers through
     * ApiServiceFactory.putDomain.
     */
    @Headers("Domain-Name: portal_url")
    /**
     * 获取消息列表
     */
    @GET("/gw/mcsapi/mcs/user/msg/page/v1")
    Observable<BaseRequestBean<List<MessageEntity>>> fetchMessages(@Header("Authorization") String authorization, @Query("msgType") String msgType, @Query("size")int size, @Query("sendUxin")String sendUxin);
}
