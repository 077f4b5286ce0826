/*
 * Stand-in for XPopup's BottomPopupView, written from the app's calls: a popup at the bottom of
 * the window, as wide as the window.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
