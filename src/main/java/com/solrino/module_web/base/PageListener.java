package com.solrino.module_web.base;

/**
 * What a page in a tab asks of the screen around it (the JS core's setViewPagerLrScroll and
 * setH5BannerAdLocation).
 */
public interface PageListener {

    /** Whether a sideways swipe may change the tab (false while the page scrolls sideways itself). */
    void setViewPagerScrollable(boolean scrollable);

    /** The page's banner runs from startHeight to end (page units, from the top). */
    void setBannerAdLocation(double startHeight, double end);
}
