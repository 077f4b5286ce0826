/*
 * Answer of the weak-password check, read through getData, which holds the raw code string.
 */
package com.solrino.module_main.bean;

/**
 * The weak-password check: data "1" must change it now, "2" should change it, anything else is
 * fine.
 */
public class CheckPasswordResult {
    private String data;

    public String getData() {
        return data;
    }
}
