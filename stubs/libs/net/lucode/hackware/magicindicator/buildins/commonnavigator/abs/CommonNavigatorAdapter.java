/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator)
 * buildins.commonnavigator.abs.CommonNavigatorAdapter: the tabs a CommonNavigator shows.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * The tabs of a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}:
 * how many, each one's title view (a View implementing {@link IPagerTitleView}) and the indicator
 * (a View implementing {@link IPagerIndicator}, or null for none).
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
