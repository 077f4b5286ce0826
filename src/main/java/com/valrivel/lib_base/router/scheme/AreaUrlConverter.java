/*
 * Rewrites area-scheme addresses: it splits off the domain key after the scheme and replaces it
 * with the user's portal address. Only the key "portal_url" is known. Anything it cannot resolve
 * is logged and returned unchanged.
 */
package com.valrivel.lib_base.router.scheme;

import android.text.TextUtils;

import com.valrivel.lib_base.constant.AppConstants;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;

/**
 * Turns an area address into an absolute one: "vcom-area://portal_url/a/b" becomes the user's
 * area portal followed by "/a/b". Other addresses, and area addresses whose domain is unknown,
 * stay as they are.
 */
public class AreaUrlConverter {
    private static final AreaUrlConverter INSTANCE = new AreaUrlConverter();
    private static final String PORTAL_URL = "portal_url";

    public static AreaUrlConverter getInstance() {
        return INSTANCE;
    }

    public String convert(String url) {
        if (url == null || !url.startsWith(AppConstants.AREA_SCHEME)) {
            return url;
        }
        String rest = url.substring(AppConstants.AREA_SCHEME.length());
        int slash = rest.indexOf('/');
        String domainKey = slash < 0 ? rest : rest.substring(0, slash);
        // For "portal_url/a/b" after the scheme, slash is 10, the key is "portal_url" and the path
        // is "/a/b"; with no slash the path is empty.
        String path = slash < 0 ? "" : rest.substring(slash);
        String base = PORTAL_URL.equals(domainKey) ? UserInfoUtils.getPortalUrl() : null;
        if (TextUtils.isEmpty(base)) {
            Logger.e("no domain for area url: " + url);
            return url;
        }
        // Drops one trailing slash, so joining with a path that starts with "/" gives no double
        // slash.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
