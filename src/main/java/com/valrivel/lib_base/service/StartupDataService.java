/*
 * ARouter provider for the main screen's start-up steps; each step is a separate call with no
 * result.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The main screen's start-up data: clearing the cached values, loading the platform and binding
 * the push device token.
 */
public interface StartupDataService extends IProvider {
    void clearStartupData();

    void loadPlatform();

    void bindPushToken();
}
