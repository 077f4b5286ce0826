/*
 * Has only getters, so both fields keep their defaults (false and null) until the answer is parsed
 * into them.
 */
package com.valrivel.lib_base.bean;

/**
 * A portal answer: success flag and data.
 */
public class BaseRequestBean<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
