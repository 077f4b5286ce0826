package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider with a single startTimer entry point and no matching stop call.
 */
public interface TimerService extends IProvider {
    void startTimer();
}
