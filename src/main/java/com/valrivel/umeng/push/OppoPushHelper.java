/*
 * Checks the maker and the OPPO credentials, then always reports a failure through the listener,
 * because no registration is attempted.
 */
package com.valrivel.umeng.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.valrivel.umeng.message.StringListener;

/**
 * OPPO's push channel, configured by its app key and secret. Its SDK is not part of this build,
 * so on an OPPO device the channel reports that it cannot register.
 */
public class OppoPushHelper {

    public static void register(Application application, String appKey, String appSecret, StringListener listener) {
        // On other makers it returns without calling the listener at all, so a caller must not
        // wait for a callback.
        if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        // The text "null" counts as missing, just like an empty value.
        if (TextUtils.isEmpty(appKey) || "null".equals(appKey) || TextUtils.isEmpty(appSecret) || "null".equals(appSecret)) {
            listener.onFail("oppo push: app key or secret missing");
        } else {
            listener.onFail("oppo push channel is not in this build");
        }
    }
}
