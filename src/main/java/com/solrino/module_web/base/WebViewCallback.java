package com.solrino.module_web.base;

import android.os.Bundle;

/**
 * Events the JS core reports to its host; getWindowIdForCallback supplies the id that tags window
 * messages.
 */
public interface WebViewCallback {

    void onPageStarted();

    void onPageFinished();

    void onTitleChanged(String title);

    void onNativeMessage(String from, String message);

    void onSetLoading(boolean isActivated);

    void onUrlChanged(String url);

    void onRestoreState(Bundle bundle);

    String getWindowIdForCallback();

    void onShareRequested(String shareUrl);

    void onSetBackEnabled(boolean enable);

    void onSetRefreshing(boolean refresh);

    void onSetHeaderVisible(boolean visible);

    void onHeaderTextChanged(String headerText);

    void onPageError();

    void onBack();
}
