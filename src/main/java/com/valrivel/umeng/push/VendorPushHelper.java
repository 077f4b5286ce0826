/*
 * Reports a failure to the listener when the device maker is on the list; other makers get no
 * callback at all.
 */
package com.valrivel.umeng.push;

import android.app.Application;
import android.os.Build;

import com.valrivel.umeng.message.StringListener;

import java.util.Arrays;
import java.util.List;

/**
 * The device makers' own push channels (Huawei, Honor, vivo, Meizu). Their SDKs are not part of
 * this build, so on such a device the channel reports that it cannot register.
 */
public class VendorPushHelper {
    private static final List<String> VENDORS = Arrays.asList("huawei", "honor", "vivo", "meizu");

    public static void register(Application application, StringListener listener) {
        // A null maker becomes "", so the lookup cannot throw; lowercasing lets "HUAWEI" match
        // "huawei".
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Only an exact name matches, so a maker reported as "huawei inc" would get no callback.
        if (VENDORS.contains(maker)) {
            listener.onFail(maker + " push channel is not in this build");
        }
    }
}
