/*
 * Holds one rule for a web view's reload action: placeholder schemes mean going back, while null
 * or any other url means reloading.
 */
package com.valrivel.lib_web.util;

/**
 * Rules about the pages a web view shows.
 */
public class WebUtils {

    /**
     * Whether "reload" should go back instead: a blank or inline placeholder page ("about:",
     * "data:") has nothing of its own to load again, the page before it has.
     */
    public static boolean shouldGoBack(String url) {
        return url != null && (url.startsWith("about:") || url.startsWith("data:"));
    }
}
