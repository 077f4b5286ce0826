/*
 * Wraps the version check reply. The outer object holds only data, and Data exposes its fields
 * read-only with no setters or constructor. A reply without a data object leaves getData null, and
 * a missing forceUpdate reads as false.
 */
package com.valrivel.lib_base.bean;

/**
 * The app's newest version: its number, what it brings, where to get it and whether it must be
 * installed.
 */
public class VersionInfoDetail {
    private Data data;

    public Data getData() {
        return data;
    }

    /** One published version. */
    public static class Data {
        private String version;
        private String publishText;
        private String apkUrl;
        private boolean forceUpdate;

        public String getVersion() {
            return version;
        }

        public String getPublishText() {
            return publishText;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        /**
         * False by default, so an update is optional unless the reply says otherwise.
         */
        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
