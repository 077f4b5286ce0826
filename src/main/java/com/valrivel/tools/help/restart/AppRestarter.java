/*
 * Schedules the app's launch intent with AlarmManager, then closes every screen in the task and
 * kills its own process, so the alarm relaunches the app in a new process.
 */
package com.valrivel.tools.help.restart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: its launch intent is scheduled after the delay, then the screens are closed
 * and the process ends, so the next start reads the settings afresh.
 */
public class AppRestarter {

    public static void restart(Activity activity, int delayMillis) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent there is no restart: the method returns and the app keeps running.
        if (intent == null) {
            return;
        }
        // CLEAR_TASK together with NEW_TASK makes the relaunch start in an empty task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The system holds the alarm, so it survives the process kill that follows.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
