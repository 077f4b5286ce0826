/*
 * Numbers the binding variables, which setVariable compares incoming ids against.
 */
package com.solrino.module_notify;

/**
 * The binding variable ids of this module's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
