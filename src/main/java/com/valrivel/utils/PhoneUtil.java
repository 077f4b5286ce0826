/*
 * Hands a number to the system dialer through the application context.
 */
package com.valrivel.utils;

import android.content.Intent;
import android.net.Uri;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * Phone calls.
 */
public class PhoneUtil {

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }
}
