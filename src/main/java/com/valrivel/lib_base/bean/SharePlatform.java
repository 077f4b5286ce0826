/*
 * An immutable tile: all three values are set once by the constructor and only read after that.
 * icon is a drawable resource id, not an image.
 */
package com.valrivel.lib_base.bean;

/**
 * One tile of a share panel: the platform code, its icon (a drawable resource) and its name.
 */
public class SharePlatform {
    private final int platId;
    private final int icon;
    private final String name;

    public SharePlatform(int platId, int icon, String name) {
        this.platId = platId;
        this.icon = icon;
        this.name = name;
    }

    public int getPlatId() {
        return platId;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
