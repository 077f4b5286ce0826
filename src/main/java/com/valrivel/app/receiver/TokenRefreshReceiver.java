/*
 * Turns a broadcast into a token refresh. Type 0, also the value read when the "type" extra is
 * absent, runs TokenRefreshTask. Type 1 asks the ARouter login service to refreshToken. Any other
 * value does nothing.
 */
package com.valrivel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.core.task.TokenRefreshTask;
import com.valrivel.lib_base.service.UserService;

/**
 * 刷新token的广播接收者
 */
public class TokenRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        handleRefreshType(context, type);
    }

    private void handleRefreshType(Context context, int type) {
        if (type == 0) {
            //刷新token
            TokenRefreshTask.getInstance().refresh(context);
        } else if (1 == type) {
            UserService userService = (UserService) ARouter.getInstance()
                    .build("/router_module_login/service_login").navigation();
            // If the login service cannot be found, a type 1 broadcast is ignored.
            if (userService != null) {
                userService.refreshToken();
            }
        }
    }
}
