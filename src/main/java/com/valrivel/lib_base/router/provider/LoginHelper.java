/*
 * Singleton that reads the sign-in state from UserInfoUtils and, through checkLogin, sends a
 * signed-out user to the "/Login/login" route.
 */
package com.valrivel.lib_base.router.provider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.util.UserInfoUtils;

/**
 * Whether a user is signed in, and the way to the login screen when one must be.
 */
public class LoginHelper {
    private static final LoginHelper INSTANCE = new LoginHelper();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UserInfoUtils.isLoggedIn();
    }

    /**
     * Without a signed-in user it opens the login screen and answers true; otherwise false.
     */
    public boolean checkLogin() {
        // Note the meaning: true means the caller was sent to login and should stop; false means
        // it may go on.
        if (UserInfoUtils.isLoggedIn()) {
            return false;
        }
        ARouter.getInstance().build("/Login/login").navigation();
        return true;
    }
}
