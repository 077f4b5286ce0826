package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Shows a notification from a plain message string, or clears them all.
 */
public interface NotifyService extends IProvider {
    void clearNotifications();

    void showNotification(String msg);
}
