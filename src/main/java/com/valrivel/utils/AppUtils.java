package com.valrivel.utils;

import com.valrivel.lib_base.base.ActivityStackManager;
import com.valrivel.lib_base.base.BaseApplication;

/**
 * Facts about the running app.
 */
public class AppUtils {
    public static String getAppName() {
        BaseApplication app = BaseApplication.getInstance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    /** Closes every screen and ends the process. */
    public static void exitApp() {
        ActivityStackManager.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
