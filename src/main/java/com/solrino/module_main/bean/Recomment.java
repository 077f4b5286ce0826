/*
 * Immutable demo item read by MultiItemListAdapter. getItemType picks the row layout, getImage
 * picks the picture, and the other fields fill the text.
 */
package com.solrino.module_main.bean;

import androidx.annotation.DrawableRes;

/** A recommended article of the demo feed: text only, or with a picture beside the title. */
public class Recomment {
    /**
     * Used as adapter item types, so each value must match a layout registered with addItemType.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private final int itemType;
    private final String title;
    private final String source;
    private final int commentCount;
    @DrawableRes
    private final int image;

    /**
     * The constructor does not check itemType against the two types. A drawable id is expected
     * only for TYPE_IMAGE.
     */
    public Recomment(int itemType, String title, String source, int commentCount, @DrawableRes int image) {
        this.itemType = itemType;
        this.title = title;
        this.source = source;
        this.commentCount = commentCount;
        this.image = image;
    }

    /** {@link #TYPE_TEXT} or {@link #TYPE_IMAGE}. */
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /** The picture ({@link #TYPE_IMAGE}); 0 for none. */
    @DrawableRes
    public int getImage() {
        return image;
    }
}
