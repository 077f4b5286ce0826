/*
 * Turns a "vcom" link into an ARouter route built from its host and path, copies every query
 * parameter as a string extra, navigates, and answers whether it did.
 */
package com.valrivel.lib_base.router.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the app's own links, {@code vcom://<group>/<page>?<extras>}: the route
 * {@code /<group>/<page>} with each query parameter as a string extra (e.g.
 * {@code vcom://Web/common?url=...} opens the common web screen on that url).
 */
public class SchemeDispatcher {
    public static final String SCHEME = "vcom";
    private static final SchemeDispatcher INSTANCE = new SchemeDispatcher();

    public static SchemeDispatcher getInstance() {
        return INSTANCE;
    }

    /** Navigates to the link's route; false for a link of another scheme or without a page. */
    public boolean dispatch(Uri uri) {
        // A path of only "/" would give the route "/<group>/" with no page, so it is refused, as
        // are a missing host or path.
        if (uri == null || !SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())
                || TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath())) {
            return false;
        }
        Postcard postcard = ARouter.getInstance().build("/" + uri.getHost() + uri.getPath());
        for (String name : uri.getQueryParameterNames()) {
            // A parameter given twice passes only its first value.
            postcard.withString(name, uri.getQueryParameter(name));
        }
        postcard.navigation();
        return true;
    }
}
