/*
 * ARouter provider interface with one call that fetches the privacy terms' version.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider with a single entry point that fetches the privacy terms' version.
 */
public interface PrivacyVersionService extends IProvider {
    void fetchPrivacyVersion();
}
