/*
 * Stand-in for AndroidVideoCache's header hook (com.danikula.videocache.headers), written from the
 * app's calls: the proxy asks it for the headers of each request it sends to the origin.
 */
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {

    /** Headers to add to the origin request for the url; null values are left out. */
    Map<String, String> addHeaders(String url);
}
