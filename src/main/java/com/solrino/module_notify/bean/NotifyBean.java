/*
 * Holds one page of the notice list as parsed from the server's reply. NotifyViewModel reads the
 * notices to fill the list, and compares how many it has loaded with the total to decide when no
 * pages remain.
 */
package com.solrino.module_notify.bean;

import java.util.List;

/**
 * A page of the user's notices as the server sends it: the page's notices, newest first, and how
 * many the user has in all.
 */
public class NotifyBean {
    /**
     * NotifyViewModel compares this with the count of notices loaded so far; once that count
     * reaches it, no more pages are asked for.
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A notice: title, text, who sent it and when ("yyyy-MM-dd HH:mm"), and its attachments. */
    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String sender;
        private String sendTime;
        private List<AttachmentBean> attachments;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSender() {
            return sender;
        }

        public String getSendTime() {
            return sendTime;
        }

        public List<AttachmentBean> getAttachments() {
            return attachments;
        }
    }
}
