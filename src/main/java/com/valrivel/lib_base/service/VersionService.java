/*
 * ARouter provider with one call that checks for a newer app version by app code.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Checks the portal for a newer version of the app with the given code.
 */
public interface VersionService extends IProvider {
    void checkVersion(String appCode);
}
