/*
 * Holds only _all, the id that DataBinderMapperImpl turns back into a name.
 */
package com.solrino.chat;

/**
 * The binding variable ids of this module's layouts (they bind none).
 */
public class BR {
    public static final int _all = 0;
}
