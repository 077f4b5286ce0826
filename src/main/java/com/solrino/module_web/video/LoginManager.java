/*
 * Looks up the login module's UserService through its ARouter path on every call and passes page
 * requests on to it. onMessageReceived and getLoginInfo check for a missing service and treat it
 * as nobody signed in. refreshToken and reAuth call the service directly.
 */
package com.solrino.module_web.video;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.service.UserService;

/**
 * The signed-in user as the web pages see it: the stored login, and the token refresh and re-auth
 * a page asks for, done by the login service.
 */
public class LoginManager {

    private static UserService userService() {
        return (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
    }

    /** The user's info changed on the server: the stored detail is fetched again. */
    public static void onMessageReceived() {
        UserService userService = userService();
        // Fetches only while a user is cached, so a message that arrives with nobody signed in
        // does nothing.
        if (userService != null && userService.getCacheUserInfo() != null) {
            userService.fetchUserDetail();
        }
    }

    /**
     * The stored login of the signed-in user (the portal's login answer: tokens, user name, user
     * info), "{}" when nobody is signed in.
     */
    public static String getLoginInfo() {
        UserService userService = userService();
        String login = userService == null ? null : userService.getLoginJson();
        // A null login and an empty one both become "{}".
        return TextUtils.isEmpty(login) ? "{}" : login;
    }

    /** Swaps the tokens for new ones (the login service's refreshToken). */
    public static void refreshToken() {
        userService().refreshToken();
    }

    /** Renews the session of the stored login (the login service's reAuth). */
    public static void reAuth() {
        userService().reAuth();
    }
}
