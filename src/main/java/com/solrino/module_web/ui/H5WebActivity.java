/*
 * Replaces the screenMode test: the window is full screen unless showHeader is true, which also
 * decides the pull-to-refresh default and the status bar view.
 */
package com.solrino.module_web.ui;

import com.solrino.module_web.base.BaseWebActivity;

/**
 * The full-screen web window (a page's openFullScreenWindow): the page of the extra "url" fills
 * the screen under the status bar, without a header (unless the extra "showHeader" is true) and
 * without pull-to-refresh.
 */
public class H5WebActivity extends BaseWebActivity {

    @Override
    protected boolean isFullScreen() {
        return !getIntent().getBooleanExtra("showHeader", false);
    }
}
