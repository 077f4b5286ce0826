// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class UMUtils {

    /** True when the current process is the app's main process (always true below API 28). */
    public static boolean isMainProgress(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        return context.getPackageName().equals(Application.getProcessName());
    }
}
