/*
 * Carries the unused coin count, held as text rather than as a number.
 */
package com.solrino.login.bean;

/**
 * The user's uber (coin) account: unused coins.
 */
public class UberInfo {
    private String unuse;

    public String getUnuse() {
        return unuse;
    }
}
