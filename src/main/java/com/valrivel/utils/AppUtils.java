/*
 * Reads the app's label, package and version from the BaseApplication instance, and ends the app.
 * Every method needs that instance to exist already.
 */
package com.valrivel.utils;

import com.valrivel.lib_base.base.ActivityStackManager;
import com.valrivel.lib_base.base.BaseApplication;

/**
 * Facts about the running app.
 */
public class AppUtils {
    public static String getAppName() {
        BaseApplication app = BaseApplication.getInstance();
        // loadLabel gives the manifest label, or the package name when the app has no label.
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String getAppPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    public static String getAppVersionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this path is not expected; callers
            // still get "" rather than null.
            return "";
        }
    }

    /** Closes every screen and ends the process. */
    public static void exitApp() {
        ActivityStackManager.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
