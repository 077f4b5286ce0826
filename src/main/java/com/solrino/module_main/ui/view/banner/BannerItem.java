/*
 * Immutable pairing of a banner title with the drawable resource shown behind it.
 */
package com.solrino.module_main.ui.view.banner;

import androidx.annotation.DrawableRes;

/** A page of the {@link BannerView}: a picture and its title. */
public class BannerItem {
    private final String title;
    /**
     * A drawable resource id, which BannerView loads through Glide.
     */
    @DrawableRes
    private final int image;

    public BannerItem(String title, @DrawableRes int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getImage() {
        return image;
    }
}
