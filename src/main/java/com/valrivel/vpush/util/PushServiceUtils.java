/*
 * Restricts the caller's intent to this app's package, which changes the given intent, and starts
 * it as a service. If startService throws, the failure is logged and not rethrown.
 */
package com.valrivel.vpush.util;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a request (its action and extras) to the app's push service.
 */
public class PushServiceUtils {

    public static void sendRequest(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.error("push request not sent: " + e);
        }
    }
}
