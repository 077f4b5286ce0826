/*
 * Holds one attachment's fields with getters only; nothing here assigns them, so an unset size
 * reads as 0 and unset texts as null.
 */
package com.solrino.module_notify.bean;

/**
 * A file attached to a notice: its name, the address it downloads from, its type (a file
 * extension such as "pdf") and its size in bytes.
 */
public class AttachmentBean {
    private String name;
    private String url;
    private String fileType;
    private long size;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileType() {
        return fileType;
    }

    public long getSize() {
        return size;
    }
}
