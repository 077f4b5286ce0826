/*
 * Fixed variable ids: the bindings' setVariable compares against them, and _all (0) means every
 * property changed.
 */
package com.solrino.module_me;

/**
 * The binding variable ids of this module's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int adapter = 1;

    public static final int data = 2;

    public static final int vm = 3;

    public static final int viewModel = 4;
}
