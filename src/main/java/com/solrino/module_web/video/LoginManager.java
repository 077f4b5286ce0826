package com.solrino.module_web.video;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.service.UserService;

/**
 * The signed-in user as the web pages see it.
 */
public class LoginManager {

    private static UserService userService() {
        return (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
    }

    /** The user's info changed on the server: the stored detail is fetched again. */
    public static void onMessageReceived() {
        UserService userService = userService();
        if (userService != null && userService.getCacheUserInfo() != null) {
            userService.resetUser();
        }
    }
}
