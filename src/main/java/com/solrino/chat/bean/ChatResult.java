/*
 * ChatRepository.data unwraps it: any code other than 200, or null data, becomes a
 * ResponseThrowable carrying that code and message.
 */
package com.solrino.chat.bean;

/**
 * An answer of the chat server: code 200 with its data, or another code and its message.
 */
public class ChatResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
