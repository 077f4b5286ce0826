/*
 * Stand-in for XPopup's DrawerPopupView, written from the app's calls: a panel as high as the
 * window at its left edge (or its right, as the builder's popupPosition says). As in the library,
 * the panel's layout is inflated when the popup is made, so a subclass finds its views in its
 * constructor.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), container, true);
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        int side = popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, side));
    }
}
