/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator)
 * buildins.commonnavigator.abs.IPagerIndicator: the mark under the selected tab.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The indicator of a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}:
 * told where the titles are and which page is shown (or between which two the pager is).
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' bounds, one per tab, in tab order. */
    void onPositionDataProvide(List<PositionData> dataList);
}
