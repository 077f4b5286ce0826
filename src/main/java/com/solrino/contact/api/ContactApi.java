package com.solrino.contact.api;

import com.solrino.contact.bean.request.QueryUserResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The contacts of the area's portal.
 */
public interface ContactApi {
    /** The users of the signed-in user's organisation whose account or name holds the keyword. */
    @Headers("Domain-Name: portal_url")
    @GET("/gw/contact/user/query")
    Observable<QueryUserResult> queryUser(@Header("Authorization") String authorization,
                                          @Query("keyword") String keyword);
}
