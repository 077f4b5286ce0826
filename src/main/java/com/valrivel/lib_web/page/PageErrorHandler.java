/*
 * Switches two screen views for a failed load: onError shows errorView and, unless keepContent is
 * set, hides the content, and reset undoes both. Before bindViews both calls do nothing, because
 * each view is checked for null.
 */
package com.valrivel.lib_web.page;

import android.view.View;

/**
 * The app's own error page for a page that failed to load: shown over (or in place of) the page's
 * content on an error, taken away again by {@link #reset()} before a reload.
 */
public class PageErrorHandler {

    private View errorView;
    private View contentView;
    private boolean keepContent;

    /** Whether the error page is used: always, once made. */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The error page and the page's content; with keepContent false the content is hidden while
     * the error page shows.
     */
    public void bindViews(View errorView, View contentView, boolean keepContent) {
        this.errorView = errorView;
        this.contentView = contentView;
        this.keepContent = keepContent;
    }

    public void onError(int errorCode) {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (contentView != null && !keepContent) {
            // INVISIBLE rather than GONE keeps the content's space, so the layout does not shift
            // while the error page shows.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /** Back to the content, before the page is loaded again. */
    public void reset() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            // The content is shown again even when keepContent had left it visible.
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
