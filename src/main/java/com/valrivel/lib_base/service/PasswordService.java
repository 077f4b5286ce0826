package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider that pairs token retrieval with logout, separate from UserService.getLoginJson.
 */
public interface PasswordService extends IProvider {
    String getToken();

    void logout();
}
