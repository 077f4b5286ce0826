/*
 * A mutable holder filled field by field by whoever performs the call. data is the raw body text,
 * so callers parse it themselves, and code stays 0 until it is set.
 */
package com.solrino.module_web.bean;

/**
 * The outcome of a "more" menu API call (more.http.HttpRequestHelper): the code and message the
 * server answered, and the whole response body as data.
 */
public class NetworkResult {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
