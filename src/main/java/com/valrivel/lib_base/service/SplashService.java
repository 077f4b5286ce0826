/*
 * Router provider exposing one call, showSplash, with no arguments or result.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SplashService extends IProvider {
    void showSplash();
}
