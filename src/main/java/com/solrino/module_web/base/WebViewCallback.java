/*
 * Callbacks through which the JS core reaches its host window: closing, media, header and status
 * bar changes, back handling, window messages and the window id used in replies. BaseWebFragment
 * acts on a few and leaves the rest empty.
 */
package com.solrino.module_web.base;

import android.os.Bundle;

public interface WebViewCallback {

    void onCloseWindowNoAnim();

    void onCloseWindow();

    void onPlayVideo(String params);

    void onWindowMessage(String windowId, String message);

    void onSetVideoDisplay(boolean show);

    void onPlayAudio(String params);

    void onShowMoreView(Bundle bundle);

    String getWindowIdForCallback();

    void onSetStatusBarColor(String color);

    void onSetProgressBarEnabled(boolean enable);

    void onSetHeaderVisible(boolean visible);

    void onSetBackKeyEnabled(boolean enable);

    void onHeaderTextChanged(String headerText);

    void onNeedDirectReturn();

    void onBack();
}
