/*
 * Only swaps the layout and keeps all of TitleView's behavior, so this layout must keep
 * titleContainer, titleText, titleMore and titleBack.
 */
package com.valrivel.lib_video.ui.widget;

import android.content.Context;

import com.valrivel.lib_video.R;

/**
 * The parent screen's title bar: the title bar with a box for the screen's event menu and coin
 * count (viewEventMore), laid over a frame covering the player (layoutRoot) that the coin icons fly
 * across.
 */
public class TitleViewParent extends TitleView {

    public TitleViewParent(Context context) {
        super(context, R.layout.dkplayer_layout_title_view_parent);
    }
}
