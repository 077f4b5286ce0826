/*
 * Classifies the active connection and asks a server over HTTP whether it answers. getNetworkType
 * reads ConnectivityManager through the BaseApplication instance. isReachable opens a new
 * connection on each call, limited by TIMEOUT_MS, and isAvailableByPing only forwards to it. No
 * state is shared between calls.
 */
package com.valrivel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrivel.lib_base.base.BaseApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device's network and whether a server answers.
 */
public class NetworkUtils {

    /**
     * The limit applies separately to connecting and to reading, so one check can block for up to
     * about twice this.
     */
    private static final int TIMEOUT_MS = 3000;

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /** The active network's kind; NETWORK_NO when none is connected. */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is still connecting gives NETWORK_NO, not its type.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            // Other types, such as Bluetooth or VPN, end here.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * Whether the server answers: a HEAD request to it gets an answer that is not a server failure
     * (5xx). The address is a URL, or a host[:port][/path] taken as https. Blocks for up to a few
     * seconds: call it off the main thread.
     */
    public static boolean isReachable(String address) {
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        String url = address.contains("://") ? address : "https://" + address;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A redirect (3xx) is itself an answer, so it is not followed and counts as reachable.
            connection.setInstanceFollowRedirects(false);
            // Any status below 500, e.g. 404 or 401, means the server answered; a 503 gives false.
            return connection.getResponseCode() < 500;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** {@link #isReachable}: the server is asked directly (the host has no ICMP ping). */
    public static boolean isAvailableByPing(String address) {
        return isReachable(address);
    }
}
