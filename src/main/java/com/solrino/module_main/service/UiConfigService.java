/*
 * ARouter provider contract: callers get an implementation through the router rather than
 * constructing one.
 */
package com.solrino.module_main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Brings the UI config up to date for a platform.
 */
public interface UiConfigService extends IProvider {
    void applyConfig(String platform);
}
