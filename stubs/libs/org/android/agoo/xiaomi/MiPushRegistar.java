// Stand-in for the Umeng Xiaomi push channel, written from the calls the app makes; not the vendor's code.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    private static final String TAG = "MiPushRegistar";

    /** Registers nothing and contacts no server; the call is only logged. */
    public static void register(Context context, String appId, String appKey) {
        Log.i(TAG, "register appId:" + appId);
    }
}
