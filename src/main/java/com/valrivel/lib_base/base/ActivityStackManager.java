/*
 * Filled only while registered as the application's lifecycle callbacks: creation appends,
 * destruction removes, and resume marks the resumed activity. The list keeps creation order, so
 * the top is the newest activity still alive.
 */
package com.valrivel.lib_base.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, tracked through the application's lifecycle callbacks.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Stays set when the activity pauses or stops; only its destruction clears it, so it can name
     * an activity that is no longer in front.
     */
    private Activity resumed;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getResumedActivity() {
        return resumed;
    }

    public void finishAllActivities() {
        // Iterates over a copy, then clears at once; the later onActivityDestroyed calls find
        // nothing to remove, and resumed stays set until its activity is destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
