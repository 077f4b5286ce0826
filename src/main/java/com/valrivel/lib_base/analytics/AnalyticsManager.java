/*
 * An eager singleton; bindUser hands the user name to Umeng's MobclickAgent profile sign-in, so
 * later statistics are counted for that user.
 */
package com.valrivel.lib_base.analytics;

import com.umeng.analytics.MobclickAgent;

/**
 * Ties the analytics session to the signed-in user.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void bindUser(String userName) {
        MobclickAgent.onProfileSignIn(userName);
    }
}
