/*
 * Serializable, so a list of these can travel in an Intent extra. The username is final and set
 * only by the constructor.
 */
package com.valrivel.lib_base.bean;

import java.io.Serializable;

/**
 * A person chosen on the select-person page, handed back in the result extra
 * "select_person_result" (a list of these).
 */
public class SelectResult implements Serializable {
    private final String username;

    public SelectResult(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
