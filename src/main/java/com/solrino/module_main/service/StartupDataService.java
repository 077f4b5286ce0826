package com.solrino.module_main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The platform data the app keeps from start-up: the cached stage and platform values, the
 * platform host and the push account's binding.
 */
public interface StartupDataService extends IProvider {
    void clearPlatformData();

    void loadPlatform();

    void bindPushAccount();
}
