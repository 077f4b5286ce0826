/*
 * Stands in for MagicIndicator's (net.lucode.hackware.magicindicator)
 * buildins.commonnavigator.titles.ColorTransitionPagerTitleView: a tab title whose colour blends
 * from the normal to the selected one as the pager scrolls onto its tab.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A {@link SimplePagerTitleView} whose colour follows the pager's scrolling: entering its tab
 * blends normal to selected, leaving it blends back.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Selection still sets the colour outright through the inherited methods; the library's class
     * overrides those empty and colours only here.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }
}
