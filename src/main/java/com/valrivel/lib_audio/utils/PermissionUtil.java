/*
 * Two static helpers: the check reads the current grant without asking, and the request asks for
 * the microphone. The grant is not known until the activity's callback arrives, so a caller checks
 * again afterwards.
 */
package com.valrivel.lib_audio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The recorders' permission checks: Android's runtime permission state.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE_RECORD = 0x5201;

    /**
     * True when the permission is granted; before Android 6 a declared permission always is.
     */
    public static boolean checkPermissionWithSpecial(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions are granted at install, so there is nothing to ask.
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the microphone; the answer goes to the activity's onRequestPermissionsResult with
     * {@link #REQUEST_CODE_RECORD}.
     */
    public static void requestRecordPermission(Activity activity) {
        // Returns at once; the dialog runs asynchronously.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD);
    }
}
