package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider exposing a single on/off flag, looked up as an ARouter IProvider.
 */
public interface SwitchService extends IProvider {
    boolean isEnabled();
}
