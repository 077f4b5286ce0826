/*
 * Carries the school's switch value as an int; 0 restricts it.
 */
package com.solrino.module_escard.bean;

/**
 * The school's switch for the card's school management: 0 restricts it.
 */
public class EscardPermissionBean {
    private int val;

    public int getVal() {
        return val;
    }
}
