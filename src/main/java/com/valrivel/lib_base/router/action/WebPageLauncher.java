/*
 * Singleton that opens the "/Web/common" route through ARouter, with the url and title as string
 * extras; every WebRouter method ends here.
 */
package com.valrivel.lib_base.router.action;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a web page in the app's common web screen.
 */
public class WebPageLauncher {
    private static final WebPageLauncher INSTANCE = new WebPageLauncher();

    public static WebPageLauncher getInstance() {
        return INSTANCE;
    }

    public void openWeb(String url, String title) {
        ARouter.getInstance().build("/Web/common")
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }
}
