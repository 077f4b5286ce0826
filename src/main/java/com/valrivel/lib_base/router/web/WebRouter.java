/*
 * Singleton front for opening web pages: every method ends in WebPageLauncher.openWeb, and area
 * addresses pass through AreaUrlConverter first.
 */
package com.valrivel.lib_base.router.web;

import com.valrivel.lib_base.router.action.WebPageLauncher;
import com.valrivel.lib_base.router.scheme.AreaUrlConverter;

/**
 * Opens web pages in the app's common web screen ("/Web/common", extras "url" and "title").
 */
public class WebRouter {
    private static final WebRouter INSTANCE = new WebRouter();

    public static WebRouter getInstance() {
        return INSTANCE;
    }

    public void openWeb(String url) {
        // With a null title, the "title" extra is sent as null.
        WebPageLauncher.getInstance().openWeb(url, null);
    }

    /** A "vcom-area://" address, first made absolute on the user's area. */
    public void openAreaWeb(String url) {
        // An address that is not area-scheme, or whose domain cannot be resolved, is opened
        // unchanged.
        openWeb(AreaUrlConverter.getInstance().convert(url));
    }

    public void openWebWithTitle(String url, String title) {
        WebPageLauncher.getInstance().openWeb(url, title);
    }

    public void openUrl(String url, String title) {
        openWebWithTitle(url, title);
    }
}
