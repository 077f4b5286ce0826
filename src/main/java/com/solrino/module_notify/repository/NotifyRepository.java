/*
 * Wraps three portal calls behind one shared instance. Each public method builds the Retrofit
 * service through portalApi, adds the authorization from getAuthorization, and returns the request
 * as an Observable, so nothing is sent until a view model subscribes. getDetailUrl builds a link
 * from the stored domain instead of calling the server.
 */
package com.solrino.module_notify.repository;

import com.solrino.module_notify.bean.MouldBean;
import com.solrino.module_notify.bean.MouldTypeBean;
import com.solrino.module_notify.bean.NotifyBean;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.Domain;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The signed-in user's notices and the notice templates, from the area's portal.
 */
public class NotifyRepository extends BaseRepository {
    private static final NotifyRepository INSTANCE = new NotifyRepository();

    interface Service {
        /** A page (from 1) of the user's notices, newest first. */
        @Headers("Domain-Name: portal_url")
        @GET("/gw/notice/page")
        Observable<NotifyBean> getNotices(@Header("Authorization") String authorization,
                                          @Query("page") int page, @Query("size") int size);

        @Headers("Domain-Name: portal_url")
        @GET("/gw/notice/mould/types")
        Observable<MouldTypeBean> getMouldTypes(@Header("Authorization") String authorization);

        @Headers("Domain-Name: portal_url")
        @GET("/gw/notice/mould/list")
        Observable<MouldBean> getMoulds(@Header("Authorization") String authorization, @Query("typeId") String typeId);
    }

    public static NotifyRepository getInstance() {
        return INSTANCE;
    }

    public Observable<NotifyBean> getNotices(int page, int size) {
        // The authorization is fetched anew for every request, so a changed sign-in applies to the
        // next call.
        return portalApi(Service.class).getNotices(getAuthorization(), page, size);
    }

    public Observable<MouldTypeBean> getMouldTypes() {
        return portalApi(Service.class).getMouldTypes(getAuthorization());
    }

    public Observable<MouldBean> getMoulds(String typeId) {
        return portalApi(Service.class).getMoulds(getAuthorization(), typeId);
    }

    /** The notice's page on the portal (for the web screen), or null with no portal. */
    public String getDetailUrl(String noticeId) {
        Domain domain = getDomain();
        // With no domain, or no portal address in it, there is no link, and openNotifyDetail then
        // does nothing.
        if (domain == null || domain.getPortal_url() == null) {
            return null;
        }
        String portal = domain.getPortal_url();
        // A trailing slash is dropped so the joined path has a single slash; the notice id is
        // appended as given.
        return (portal.endsWith("/") ? portal.substring(0, portal.length() - 1) : portal) + "/gw/notice/detail?id=" + noticeId;
    }
}
