/*
 * Schedules and cancels a repeating AlarmManager alarm that starts the config's target service.
 * Both methods build their PendingIntent the same way, from the config's flags, request code and
 * target service, so cancelAlarm matches exactly the alarm that startAlarm set. The alarm type
 * decides which clock the first trigger time is measured on.
 */
package com.valrivel.vpush.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valrivel.vpush.alarm.AlarmConfig;

/**
 * Starts a service again and again through AlarmManager: the alarm's PendingIntent starts the
 * config's target service.
 */
public class AlarmScheduler {

    /**
     * Schedules a repeating alarm of the config's type: first {@code delay} ms from now, then every
     * {@code interval} ms. An alarm with the same request code and target is replaced.
     */
    public static void startAlarm(Context ctx, int delay, long interval, AlarmConfig config) {
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error("AlarmScheduler:startAlarm() no alarm service.");
            return;
        }
        int type = config.getAlarmType();
        // ELAPSED types count from boot and the RTC types count from the epoch, so the start time
        // must use the matching clock. For example, a delay of 5000 with an RTC type first fires
        // at System.currentTimeMillis() + 5000.
        boolean elapsed = type == AlarmManager.ELAPSED_REALTIME || type == AlarmManager.ELAPSED_REALTIME_WAKEUP;
        long now = elapsed ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis();
        manager.setRepeating(type, now + delay, interval, pendingIntent(ctx, config));
    }

    /** Cancels the alarm with the config's request code and target. */
    public static void cancelAlarm(Context ctx, AlarmConfig config) {
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is built before the null check, so it is cancelled even when no alarm
        // service is returned.
        PendingIntent operation = pendingIntent(ctx, config);
        if (manager != null) {
            manager.cancel(operation);
        }
        // This cancels the PendingIntent itself as well as the alarm, so the old token can no
        // longer be sent.
        operation.cancel();
    }

    private static PendingIntent pendingIntent(Context ctx, AlarmConfig config) {
        int flags = config.getFlags();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 31 a PendingIntent must say whether it is mutable.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The intent has no action, data or extras, so two calls with the same config give
        // matching PendingIntents.
        Intent intent = new Intent(ctx, config.getTargetService());
        return PendingIntent.getService(ctx, config.getRequestCode(), intent, flags);
    }
}
