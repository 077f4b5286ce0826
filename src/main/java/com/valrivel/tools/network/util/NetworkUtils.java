/*
 * Turns the active network into a display label and detects a proxy. Each call asks the system
 * ConnectivityManager afresh, and no state is kept, so the two methods can be called in any order.
 */
package com.valrivel.tools.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network: its type and whether traffic goes through a proxy.
 */
public class NetworkUtils {

    /** "WIFI", the mobile network's subtype (e.g. "LTE"), another type's name, or "无网络". */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, so it also gives "无网络".
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A mobile network gives its subtype name, e.g. "LTE"; other types, such as Ethernet, give
        // their type name.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }

    /** A proxy set for the active network, or for this process. */
    public static boolean hasProxy(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either source is enough: a system default proxy, or the http.proxyHost property set in
        // this process.
        return (manager != null && manager.getDefaultProxy() != null) || System.getProperty("http.proxyHost") != null;
    }
}
