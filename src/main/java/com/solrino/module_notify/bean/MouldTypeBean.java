/*
 * Wraps a list of template kinds under data; a kind's numeric id reads 0 and its name null when
 * unset.
 */
package com.solrino.module_notify.bean;

import java.util.List;

/**
 * The kinds of notice templates (the server's answer): each kind has an id and a name.
 */
public class MouldTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
