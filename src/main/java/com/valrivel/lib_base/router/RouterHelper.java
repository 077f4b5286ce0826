/*
 * Static wrappers that build an ARouter postcard for a path, optionally add a bundle of extras and
 * intent flags, and start navigation. Each returns whatever ARouter's navigation returns.
 */
package com.valrivel.lib_base.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Navigation by route path, on ARouter.
 */
public class RouterHelper {

    /**
     * For fragment or provider routes the result is the routed object itself, which
     * FragmentFactory relies on.
     */
    public static Object navigate(String path) {
        return ARouter.getInstance().build(path).navigation();
    }

    public static Object navigate(String path, Bundle extras) {
        return ARouter.getInstance().build(path).with(extras).navigation();
    }

    /**
     * withFlags passes the flags to the launching intent.
     */
    public static Object navigate(String path, Bundle extras, int flags) {
        return ARouter.getInstance().build(path).with(extras).withFlags(flags).navigation();
    }

    public static Object navigate(Context context, String path) {
        return ARouter.getInstance().build(path).navigation(context);
    }

    public static Object navigateWithExtras(Context context, String path, Bundle extras) {
        return ARouter.getInstance().build(path).with(extras).navigation(context);
    }

    /** Opens the route from the activity for a result with the request code. */
    public static void navigateForResult(Activity activity, String path, int requestCode) {
        // Only an Activity can receive the result, because ARouter starts the route from it with
        // this request code.
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }
}
