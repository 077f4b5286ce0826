// Stand-in for the Umeng share SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/** Settings of the share board: only its dismiss listener. */
public class ShareBoardConfig {

    private PopupWindow.OnDismissListener onDismissListener;

    public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }
}
