/*
 * Integer ids for binding variables, read by DataBinderMapperImpl.convertBrIdToString.
 */
package com.valrivel.tools.help;

/**
 * The binding variable ids of this module's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
