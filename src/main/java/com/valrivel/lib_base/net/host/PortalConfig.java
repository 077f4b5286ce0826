/*
 * Keeps the portal address in one volatile static field, so a write is visible across threads.
 */
package com.valrivel.lib_base.net.host;

/**
 * The portal the main screen was opened against.
 */
public class PortalConfig {
    private static volatile String portalUrl;

    public static void setPortalUrl(String url) {
        portalUrl = url;
    }
}
