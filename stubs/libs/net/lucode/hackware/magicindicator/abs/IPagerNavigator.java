/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator) IPagerNavigator: what a
 * MagicIndicator shows, told of the pager's scrolling.
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * The navigator a {@link net.lucode.hackware.magicindicator.MagicIndicator} holds and passes the
 * pager's events to.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The navigator is now shown by a MagicIndicator: it builds its views. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
