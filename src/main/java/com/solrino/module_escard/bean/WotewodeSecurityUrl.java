/*
 * Holds the answer of EscardManager.getWotewodeSecurityUrl, which is also the JSON that
 * saveSecurityUrl keeps per student number. isSuccess decides whether the answer can be used, and
 * isExpires tells whether a cached copy is still fresh.
 */
package com.solrino.module_escard.bean;

/**
 * The Wotewode card platform's security-guard page: its index URL and access token, valid for
 * expiresIn seconds. The app stamps cacheTime when it caches a copy.
 */
public class WotewodeSecurityUrl {
    private int code;
    private String msg;
    private Data data;
    private long cacheTime;

    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** Whether the copy cached at cacheTime has outlived its token. */
    public boolean isExpires() {
        // Example: expiresIn 7200 and cacheTime T expire at T + 7,200,000 ms. A cacheTime left at
        // 0 counts as expired at once, and missing data always counts as expired.
        return data == null || System.currentTimeMillis() >= cacheTime + data.expiresIn * 1000L;
    }

    public static class Data {
        private String indexUrl;
        private String accessToken;
        private long expiresIn;

        public String getIndexUrl() {
            return indexUrl;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
