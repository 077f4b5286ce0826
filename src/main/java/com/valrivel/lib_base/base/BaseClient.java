/*
 * Declares only the URL setter, so each subclass decides how it keeps and uses the URL.
 */
package com.valrivel.lib_base.base;

/**
 * A client of one server: the server's base URL is given to it by setBaseUrl.
 */
public abstract class BaseClient {

    public abstract void setBaseUrl(String url);
}
