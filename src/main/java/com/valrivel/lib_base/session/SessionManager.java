/*
 * Singleton whose clear removes every cookie in the WebView CookieManager. The null argument means
 * no callback is run when the removal finishes.
 */
package com.valrivel.lib_base.session;

import android.webkit.CookieManager;

/**
 * The signed-in user's web session: its cookies, which the web pages and media requests carry.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
