// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.commonsdk;

import android.content.Context;

/** Configuration calls are accepted and ignored; nothing is sent anywhere. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
