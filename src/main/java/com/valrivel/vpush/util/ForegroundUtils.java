/*
 * Tracks whether any of the app's activities is started, by counting start and stop lifecycle
 * callbacks in static state guarded by the ForegroundUtils class lock. A broadcast goes out only
 * when the count moves between 0 and 1, and crossings caused by a configuration change are
 * skipped. Until init runs nothing is counted and isForeground is false. createNotification builds
 * the ongoing low-priority notification and creates its channel on O and later.
 */
package com.valrivel.vpush.util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.valrivel.app.R;

/**
 * The app's foreground state, counted from its started activities, and the notification its
 * foreground services show. Each change between background and foreground is broadcast to the app
 * itself (action {@link #ACTION_APP_FOREGROUND_STATUS}, boolean extra {@link #EXTRA_IS_FOREGROUND}).
 * The Application calls {@link #init(Application)} once at start-up.
 */
public class ForegroundUtils {
    public static final String ACTION_APP_FOREGROUND_STATUS = "com.valrivel.app.action.APP_FOREGROUND_STATUS";
    public static final String EXTRA_IS_FOREGROUND = "isForeground";
    private static final String CHANNEL_ID = "uxin_keep_alive";

    /**
     * A single instance, so that init can unregister exactly the callbacks it registered on the
     * previous application.
     */
    private static final Callbacks CALLBACKS = new Callbacks();
    private static Application application;
    /**
     * Counts activities between onStart and onStop. It is read and changed only under the
     * ForegroundUtils class lock.
     */
    private static int startedCount;
    /** Set while an activity is stopped only to be recreated (rotation), so no change is sent. */
    private static boolean changingConfigurations;

    /**
     * Starts tracking the application's activities; a second call with the same application does
     * nothing, one with a new application starts again from the background.
     */
    public static synchronized void init(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        application = app;
        // Reset because activities of the previous application never report their stops to the
        // callbacks once they are unregistered.
        startedCount = 0;
        changingConfigurations = false;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** Whether an activity of the app is started (visible). */
    public static synchronized boolean isForeground() {
        return startedCount > 0;
    }

    /** The low-importance ongoing notification of the app's foreground services. */
    public static Notification createNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every call, because on O and later the channel must exist before a
            // notification using its id is posted.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_LOW);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("正在接收消息")
                .setOngoing(true)
                .build();
    }

    private static void sendStatus(Context context, boolean foreground) {
        Intent intent = new Intent(ACTION_APP_FOREGROUND_STATUS);
        // Restricting the broadcast to this package keeps the foreground status inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IS_FOREGROUND, foreground);
        context.sendBroadcast(intent);
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            boolean changed;
            synchronized (ForegroundUtils.class) {
                // Only the 0 to 1 step counts, and not when the last stop was a configuration
                // change. On rotation the old activity stops (1 to 0, flag set, no broadcast),
                // then the new one starts (0 to 1, flag seen, no broadcast). The flag is cleared
                // on every start, so it affects only one start.
                changed = ++startedCount == 1 && !changingConfigurations;
                changingConfigurations = false;
            }
            // The decision is taken under the lock, but the broadcast is sent outside it.
            if (changed) {
                sendStatus(activity.getApplicationContext(), true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean changed;
            synchronized (ForegroundUtils.class) {
                changingConfigurations = activity.isChangingConfigurations();
                // The startedCount > 0 test short-circuits, so a stop without a matching start,
                // such as for an activity started before init, never drives the count below zero.
                changed = startedCount > 0 && --startedCount == 0 && !changingConfigurations;
            }
            if (changed) {
                sendStatus(activity.getApplicationContext(), false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
