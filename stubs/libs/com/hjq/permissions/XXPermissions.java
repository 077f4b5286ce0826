/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), written from the app's calls: it
 * reads the permission state that Android holds for the app.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class XXPermissions {

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Special permissions, which XXPermissions checks through their own settings, go
            // through checkSelfPermission here like any other.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
