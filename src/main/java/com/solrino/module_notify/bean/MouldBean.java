/*
 * Wraps a list of templates under data, each with an id, title and content read through getters;
 * an absent list reads as null, and nothing here assigns the fields.
 */
package com.solrino.module_notify.bean;

import java.util.List;

/**
 * The notice templates of one kind (the server's answer): each a title and the notice text it
 * starts from.
 */
public class MouldBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
