/*
 * Holds the answer of EscardManager.verifyUser. The caller checks getCode, then reads
 * getData().getRedirectUrl(), and getData may be null.
 */
package com.solrino.module_escard.bean;

/**
 * The Telpo (TianBo) platform's answer to a user check: code 0 and the security-guard page to
 * open.
 */
public class TelpoSecurityUrl {
    /**
     * As an int it stays 0 when never set, which equals the success code.
     */
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String redirectUrl;

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
