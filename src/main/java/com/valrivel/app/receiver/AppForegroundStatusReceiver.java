/*
 * Listens for app foreground/background broadcasts. When the "isForeground" extra is true, it asks
 * the login service found through ARouter to refresh the access token if the cached user's token
 * has expired. Broadcasts without extras, or with the flag false or missing, are ignored.
 */
package com.valrivel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_log.Logger;

/**
 * 应用前后台状态变化的广播接收者
 */
public class AppForegroundStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // getBoolean defaults to false, so a missing key counts as background. Any exception from
        // the refresh is caught here instead of propagating out of onReceive.
        if(intent.getExtras().getBoolean("isForeground")) {
            try{
                refreshTokenIfExpired();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An expired access token is renewed through the login service's refreshToken.
     */
    private void refreshTokenIfExpired() {
        UserService userService = (UserService) ARouter.getInstance()
                .build("/router_module_login/service_login").navigation();
        // The service lookup can return null; the broadcast is then only logged.
        if (userService == null) {
            Logger.error("refreshToken fail: user is null.");
            return;
        }
        CacheUserInfo cachedUserInfo = userService.getCacheUserInfo();
        // With no cached user there is nothing to refresh, and a token that has not expired is
        // left alone.
        if (cachedUserInfo != null && cachedUserInfo.isExpired()) {
            Logger.info("token is expired, refresh now...");
            userService.refreshToken();
        }
    }
}
