/*
 * Holds the token answer of EscardManager.getAccessToken, read as getData().getAccessToken().
 * getData returns null when the answer carries no data.
 */
package com.solrino.module_escard.bean;

/**
 * The Telpo (TianBo) card platform's token answer.
 */
public class TelpoAccessTokenResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
