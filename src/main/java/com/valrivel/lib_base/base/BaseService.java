package com.valrivel.lib_base.base;

/**
 * A remote service the app talks to through a client.
 */
public interface BaseService {

    /** Whether the service is in use in this app. */
    boolean isEnabled();
}
