/*
 * Router provider with a single start call taking and returning nothing.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface StartupService extends IProvider {
    void start();
}
