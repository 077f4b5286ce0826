/*
 * Reads a page screen's arguments once into fixed values; the Bundle is not kept, so later changes
 * to it are not seen.
 */
package com.valrivel.lib_web.config;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * How a web page is shown, from its screen's arguments: the address ("url", or "param" when a
 * route opens the page as a tab) and whether a pull reloads it ("pullRefresh", on by default).
 */
public class WebConfig {

    private final String url;
    private final boolean pullRefreshEnabled;

    private WebConfig(String url, boolean pullRefreshEnabled) {
        this.url = url;
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public static WebConfig from(Bundle args) {
        if (args == null) {
            // Without arguments there is no address, and pull to refresh stays on.
            return new WebConfig(null, true);
        }
        String url = args.getString("url");
        // An empty url falls back to param just like a missing one; if both are missing the
        // address is null.
        if (TextUtils.isEmpty(url)) {
            url = args.getString("param");
        }
        return new WebConfig(url, args.getBoolean("pullRefresh", true));
    }

    public String getUrl() {
        return url;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }
}
