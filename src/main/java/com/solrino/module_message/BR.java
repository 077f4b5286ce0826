/*
 * Numbers the binding variables; setVariable implementations compare incoming ids against these
 * constants.
 */
package com.solrino.module_message;

/**
 * The binding variable ids of this module's layouts: the list screen's view model and a row's
 * message.
 */
public class BR {
    public static final int _all = 0;

    public static final int entity = 1;

    public static final int viewModel = 2;
}
