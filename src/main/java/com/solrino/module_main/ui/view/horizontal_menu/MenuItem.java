/*
 * Immutable pairing of a menu title with its icon's drawable resource id.
 */
package com.solrino.module_main.ui.view.horizontal_menu;

import androidx.annotation.DrawableRes;

/** An entry of a {@link HorizontalMenuView}: an icon and its title. */
public class MenuItem {
    private final String title;
    /**
     * HorizontalMenuView sets this straight into the entry's ImageView with setImageResource.
     */
    @DrawableRes
    private final int icon;

    public MenuItem(String title, @DrawableRes int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
