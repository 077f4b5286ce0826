/*
 * Carries a success flag and a list of entries, each a comma-joined code string: splitting
 * '1003,1005' on commas gives '1003' and '1005'.
 */
package com.solrino.module_escard.bean;

import java.util.List;

/**
 * The businesses a student card may use: per entry its business codes, joined with
 * commas (e.g. "1003,1005").
 */
public class PatBusinessConfigBean {
    private boolean success;
    private List<Config> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Config> getData() {
        return data;
    }

    public static class Config {
        private String business;

        public String getBusiness() {
            return business;
        }
    }
}
