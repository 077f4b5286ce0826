/*
 * Has only getters. An unset code reads 0, which is the same as the posted value, so an empty
 * answer looks like success by code alone.
 */
package com.valrivel.lib_base.bean;

/**
 * The class circle's answer to a share: code 0 when it was posted, with the new post's id as
 * data.
 */
public class ShareBjqReqResult {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
