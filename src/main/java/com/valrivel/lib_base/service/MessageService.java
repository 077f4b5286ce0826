package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Receives each message as a raw string, with no parsing at this level.
 */
public interface MessageService extends IProvider {
    void onMessage(String str);
}
