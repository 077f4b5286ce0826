// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static volatile PageMode pageMode;

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /** Nothing is sent anywhere; the signed-in account is only written to logcat. */
    public static void onProfileSignIn(String userId) {
        Log.i(TAG, "onProfileSignIn: " + userId);
    }

    /** Nothing is sent anywhere; the error is only written to logcat. */
    public static void reportError(Context context, String error) {
        Log.e(TAG, "reportError: " + error);
    }
}
