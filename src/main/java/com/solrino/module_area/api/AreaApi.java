/*
 * Declares the portal call that lists areas with their domains, filtered by the keyword query
 * parameter, on the base URL registered as 'portal_url'.
 */
package com.solrino.module_area.api;

import com.valrivel.lib_base.bean.SelectAreaDomainBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The portal's list of areas and their domains.
 */
public interface AreaApi {
    @Headers("Domain-Name: portal_url")
    @GET("/gw/area/domains")
    Observable<SelectAreaDomainBean> queryAreaDomains(@Query("keyword") String keyword);
}
