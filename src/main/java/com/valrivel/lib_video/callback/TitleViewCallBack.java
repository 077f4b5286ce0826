/*
 * Callbacks for the title bar's back and more actions.
 */
package com.valrivel.lib_video.callback;

public interface TitleViewCallBack {
    void backOperation();
    void moreOperation();
}
