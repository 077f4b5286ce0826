/*
 * toString allows for a missing data object and prints PlatformEntry{host=null} instead of
 * throwing. getData itself can return null.
 */
package com.valrivel.lib_base.bean;

/**
 * The user's platform: the host code of the business platform serving the user's area.
 */
public class PlatformEntry {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PlatformEntry{host=" + (data == null ? null : data.host) + "}";
    }

    /** The platform's host code. */
    public static class Data {
        private String host;

        public String getHost() {
            return host;
        }
    }
}
