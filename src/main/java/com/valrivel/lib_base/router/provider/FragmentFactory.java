/*
 * Navigates to a route with a "param" string extra and returns the result only if ARouter built a
 * Fragment, so activity routes or unknown routes give null.
 */
package com.valrivel.lib_base.router.provider;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Makes the fragment routed at a path, handing it its parameter as the argument "param"; null for
 * a path that routes no fragment.
 */
public class FragmentFactory {

    public static Fragment create(String path, String param) {
        Object target = ARouter.getInstance().build(path).withString("param", param).navigation();
        return target instanceof Fragment ? (Fragment) target : null;
    }
}
