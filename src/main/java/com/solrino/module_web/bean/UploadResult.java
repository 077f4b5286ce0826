/*
 * code and msg are filled in through the setters; nothing here sets data.
 */
package com.solrino.module_web.bean;

/**
 * The upload server's answer as the page gets it: its code, message and data.
 */
public class UploadResult {
    private String code;
    private String msg;
    private Object data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
