/*
 * Router provider with a single hook for account-change notifications.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AccountService extends IProvider {
    void onAccountChanged();
}
