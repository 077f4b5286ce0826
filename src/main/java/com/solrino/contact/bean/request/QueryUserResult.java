/*
 * Envelope of a contact search as the server sends it. Unlike ChatResult its code is a string, and
 * ContactRepository passes it on unchecked, so the caller must test code and data.
 */
package com.solrino.contact.bean.request;

import com.solrino.contact.bean.ContactUser;

import java.util.List;

/**
 * The answer of a contact search: code "200" with the matching contacts, or another code and its
 * message.
 */
public class QueryUserResult {
    private String code;
    private String message;
    private List<ContactUser> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ContactUser> getData() {
        return data;
    }
}
