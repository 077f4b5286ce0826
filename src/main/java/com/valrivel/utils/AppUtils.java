package com.valrivel.utils;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * Facts about the running app.
 */
public class AppUtils {
    public static String getAppName() {
        BaseApplication app = BaseApplication.getInstance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }
}
