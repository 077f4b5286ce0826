// Stand-in for the Umeng share SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Platform keys and file-provider authorities are kept in memory; no platform is contacted. */
public class PlatformConfig {

    private static final Map<String, String> CONFIG = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIG.put("wx.id", appId);
        CONFIG.put("wx.secret", appSecret);
    }

    public static void setWXFileProvider(String authority) {
        CONFIG.put("wx.provider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIG.put("qq.id", appId);
        CONFIG.put("qq.key", appKey);
    }

    public static void setQQFileProvider(String authority) {
        CONFIG.put("qq.provider", authority);
    }

    public static void setDing(String appKey) {
        CONFIG.put("ding.key", appKey);
    }

    public static void setDingFileProvider(String authority) {
        CONFIG.put("ding.provider", authority);
    }
}
