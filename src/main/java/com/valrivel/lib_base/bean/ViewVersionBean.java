/*
 * Read-only holder of the UI config's version reply. getData, or its version, is null when the
 * reply lacks them, so callers check both.
 */
package com.valrivel.lib_base.bean;

/**
 * The version of a UI config, e.g. "v1.2.10".
 */
public class ViewVersionBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /** The version text. */
    public static class Data {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
