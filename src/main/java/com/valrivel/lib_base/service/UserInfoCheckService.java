/*
 * ARouter provider that answers, as a boolean, whether the signed-in user's details are
 * incomplete.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider that tells whether the signed-in user's details lack their school or class.
 */
public interface UserInfoCheckService extends IProvider {
    boolean isInfoIncomplete();
}
