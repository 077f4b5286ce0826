/*
 * Single eager instance. refresh looks up the login module's UserService through ARouter on every
 * call.
 */
package com.valrivel.lib_base.core.task;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.service.UserService;

/**
 * Refreshes the signed-in user's tokens through the login service.
 */
public class TokenRefreshTask {
    private static final TokenRefreshTask INSTANCE = new TokenRefreshTask();

    public static TokenRefreshTask getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation(context);
        // Does nothing when the login module provides no service or no user is cached, so calling
        // it while signed out has no effect.
        if (userService != null && userService.getCacheUserInfo() != null) {
            userService.refreshToken();
        }
    }
}
