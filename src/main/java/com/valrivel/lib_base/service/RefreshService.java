/*
 * Router provider holding three no-argument-or-flag refresh calls, none returning a value.
 */
package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface RefreshService extends IProvider {
    void onRefresh();

    void setRefreshing(boolean refreshing);

    void startRefresh();
}
