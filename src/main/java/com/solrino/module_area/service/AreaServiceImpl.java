/*
 * Resolves the portal domain for the rest of the app and searches the portal's area list.
 * getDomain loads the domain once, from the saved JSON setting or else from the manifest's
 * PORTAL_URL, and keeps it until refresh forgets it. queryAreaDomains registers that domain's
 * portal URL under 'portal_url' before building its API. init must run before any first read that
 * falls back to the manifest, because that path needs the context.
 */
package com.solrino.module_area.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_area.api.AreaApi;
import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.SelectAreaDomainBean;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.utils.JsonUtils;

import io.reactivex.Observable;

/**
 * The user's area and its domain: the area chosen on this device (setting "sp_area_domain", the
 * domain as JSON) or else the app's default portal (manifest meta-data "PORTAL_URL").
 */
@Route(path = "/router_module_area/service_area")
public class AreaServiceImpl implements AreaService {
    public static final String KEY_AREA_DOMAIN = "sp_area_domain";

    private Context context;
    private Domain domain;

    @Override
    public void init(Context context) {
        // Keeps the application context, which outlives any screen that passed itself in.
        this.context = context.getApplicationContext();
    }

    /** Forgets the loaded domain, so the next read takes the setting as it is then. */
    @Override
    public void refresh() {
        domain = null;
    }

    @Override
    public Domain getDomain() {
        // Loaded lazily and cached, so a changed setting shows only after refresh.
        if (domain == null) {
            String json = SpUtils.getString(KEY_AREA_DOMAIN, "");
            domain = TextUtils.isEmpty(json) ? defaultDomain() : JsonUtils.fromJson(json, Domain.class);
        }
        return domain;
    }

    @Override
    public Observable<SelectAreaDomainBean> queryAreaDomains(String queryString) {
        // Registered before create, so the area call goes to the current portal.
        ApiServiceFactory.putDomain("portal_url", getDomain().getPortal_url());
        return ApiServiceFactory.create(AreaApi.class).queryAreaDomains(queryString);
    }

    private Domain defaultDomain() {
        Domain fallback = new Domain();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data, or the lookup failure caught below, leaves a domain whose portal
            // URL is null.
            fallback.setPortal_url(metaData != null ? metaData.getString("PORTAL_URL") : null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
