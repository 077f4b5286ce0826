/*
 * ARouter provider whose two calls either check the UI config version for a platform or load the
 * whole config.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Checks the UI config's version for a platform, or loads the whole config.
 */
public interface UiConfigVersionService extends IProvider {
    void loadConfig();

    void checkConfigVersion(String platform);
}
