package com.solrino.chat.api;

import com.solrino.chat.bean.ChatFile;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.bean.ChatResult;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The one-to-one chat of the area's portal.
 */
public interface ChatApi {
    /** The conversation with the contact, oldest first. */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/chat/messages")
    Observable<ChatResult<List<ChatMsgItem>>> getMessages(@Header("Authorization") String authorization,
                                                          @Query("contact") String contact);

    /** Sends a message to its receiver_id; the answer is the message as stored. */
    @Headers("Domain-Name: portal_url")
    @POST("/gw/chat/message")
    Observable<ChatResult<ChatMsgItem>> sendMessage(@Header("Authorization") String authorization,
                                                    @Body ChatMsgItem message);

    /** Stores an image or voice file; the answer is its path for a message. */
    @Multipart
    @Headers("Domain-Name: portal_url")
    @POST("/gw/chat/upload")
    Observable<ChatResult<ChatFile>> upload(@Header("Authorization") String authorization,
                                            @Part MultipartBody.Part file);

    /** The URL a voice message's file is played from. */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/chat/audio/url")
    Observable<ChatResult<ChatFile>> getAudioUrl(@Header("Authorization") String authorization,
                                                 @Query("path") String path);
}
