/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator)
 * buildins.commonnavigator.model.PositionData: where a tab's title sits in the strip.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * The bounds of one title view in the strip (pixels, in the strip's coordinates).
 */
public class PositionData {
    public int mLeft;
    public int mRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
