/*
 * Reports the app's package, the foreground process and the app's top and resumed activities. The
 * activity names come from ActivityStackManager, so they cover only the activities it tracks.
 */
package com.valrivel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.valrivel.lib_base.base.ActivityStackManager;
import com.valrivel.lib_base.base.BaseApplication;

import java.util.List;

/**
 * The app's package and the activities and process in front.
 */
public class Utils {

    public static String getAppPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /** The package of the process the user sees, "" when none is in front. */
    public static String getForegroundPackageName() {
        ActivityManager manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions this list holds only the caller's own processes, so the
        // result is usually this app's process or "".
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // This is the process name, which equals the package name only for a process
                    // without its own android:process name.
                    return process.processName;
                }
            }
        }
        return "";
    }

    /** The newest open activity of the app. */
    public static String getTopActivityName() {
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        // Gives the fully qualified class name, package prefix included, or "" when no activity is
        // tracked.
        return top == null ? "" : top.getClass().getName();
    }

    /** The activity last resumed. */
    public static String getCurrentActivityName() {
        // The resumed activity can differ from the top one, e.g. while a newer activity is still
        // starting; both give "" when none is tracked.
        Activity current = ActivityStackManager.getInstance().getResumedActivity();
        return current == null ? "" : current.getClass().getName();
    }
}
