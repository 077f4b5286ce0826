/*
 * Same shape as the portal wrapper plus a message. With only getters, every field stays false or
 * null unless it is filled when the answer is parsed.
 */
package com.valrivel.lib_base.bean;

/**
 * A user-centre answer: success flag, message and data.
 */
public class BaseUserResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
