/*
 * Single eager instance. release clears every notification this app has posted, through the system
 * NotificationManager.
 */
package com.valrivel.lib_base.feature.manager;

import android.app.NotificationManager;
import android.content.Context;

/**
 * What the app's features leave behind for a user, released when the user leaves: their
 * notifications.
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; in that case nothing is cancelled.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
