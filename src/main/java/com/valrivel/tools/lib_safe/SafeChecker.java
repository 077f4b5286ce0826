/*
 * Answers two questions from data on the device. checkSignature compares SHA-256 hashes of the
 * package's signing certificates with a hash from the app config. isRooted looks at the build tags
 * and at a fixed list of su paths. checkSignature returns false whenever it cannot complete, and
 * neither method keeps state beyond the application context.
 */
package com.valrivel.tools.lib_safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.valrivel.lib_base.config.AppConfig;

import java.io.File;
import java.security.MessageDigest;

/**
 * Signature and root checks: the running package must be signed with the certificate the app's
 * config names, and the device must show no sign of root.
 */
public class SafeChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    private final Context context;

    public SafeChecker(Context context) {
        // The application context, so holding it does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * True when one of the package's signing certificates hashes (SHA-256) to the expected one.
     */
    public boolean checkSignature() {
        String expected = AppConfig.getInstance().getConfig().getSignature();
        if (expected == null || expected.isEmpty()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // Colons are stripped and case is ignored, so "ab:cd" matches the hash "ABCD"; one
                // matching certificate is enough.
                if (expected.replace(":", "").equalsIgnoreCase(sha256(signature.toByteArray()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True on a build signed with test keys or where an su binary is present.
     */
    public boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String sha256(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Two upper-case hex digits per byte, negative bytes included, so 32 bytes give 64
            // characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
