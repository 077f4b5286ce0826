package com.solrino.module_main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Checks for a newer version of the app.
 */
public interface VersionService extends IProvider {
    void checkVersion(String appCode);
}
