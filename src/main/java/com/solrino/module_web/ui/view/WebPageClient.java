/*
 * Extends the app's chrome client so that a page's title reaches its window. onReceivedTitle finds
 * the activity behind the WebView's context and, when it is a BaseWebActivity, calls onPageTitle;
 * any other host ignores the title.
 */
package com.solrino.module_web.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import com.solrino.module_web.base.BaseWebActivity;
import com.valrivel.lib_web.client.UxWebChromeClient;

/**
 * The browser-side client of a page in a web window: besides the progress, it hands the page's
 * title to the window.
 */
public class WebPageClient extends UxWebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Activity activity = activityOf(view.getContext());
        if (activity instanceof BaseWebActivity) {
            ((BaseWebActivity) activity).onPageTitle(title);
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps base contexts until one is an Activity, so a wrapper around the activity still
        // counts. A context that is neither ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
