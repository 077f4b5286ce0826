/*
 * Started service that, on each start command, arranges for PushService to be started again later:
 * through JobAliveService on Lollipop and above, or through an AlarmManager alarm below it. It
 * also promotes itself to the foreground when ForegroundUtils reports the app is in the
 * foreground. On destroy it stops JobAliveService and BackgroundService and cancels whichever
 * schedule fits the platform. Binding is not supported.
 */
package com.valrivel.vpush.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.valrivel.vpush.alarm.AlarmConfig;
import com.valrivel.vpush.keepalive.config.KeepAliveConfig;
import com.valrivel.vpush.util.AlarmScheduler;
import com.valrivel.vpush.util.ForegroundUtils;
import com.valrivel.vpush.util.Logger;

public class KeepAliveService extends Service {

    /**
     * The process id doubles as the notification id passed to startForeground.
     */
    private final int pid = Process.myPid();
    private int count;

    public KeepAliveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info("KeepAliveService:onStartCommand()");

        // JobScheduler exists only from API 21, so older devices fall back to an alarm repeating
        // at the KeepAliveConfig interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  JobAliveService.scheduleJob(this);
        } else {
            startAlarmService(this,KeepAliveConfig.getInstance().getInterval());
        }
        // The foreground notification is posted only in the foreground state; otherwise the
        // service stays a plain background service.
        if(ForegroundUtils.isForeground()) {
            startForeground(pid, ForegroundUtils.createNotification(this));
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    private void startAlarmService(Context ctx,long interval) {
        Logger.info("KeepAliveService:startAlarmService()");
        // Request code 1030 and the PushService target must match the config built in
        // cancelScheduled, or the cancel would not find this alarm.
        AlarmConfig config = new AlarmConfig.AlarmConfigBuilder()
                .setRequestCode(1030)
                .setTargetService(PushService.class)
                .setFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                .setAlarmType(AlarmManager.RTC_WAKEUP).build();

        AlarmScheduler.startAlarm(ctx,0,interval, config);
    }

    /**
     * 取消开启的job或alarm定时任务
     */
    private void cancelScheduled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobAliveService.cancelJob();
        } else {
            // Rebuilt with the same request code, target and flags as startAlarmService so
            // AlarmScheduler can match the pending alarm; the alarm type is left out here.
            AlarmConfig config = new AlarmConfig.AlarmConfigBuilder()
                    .setRequestCode(1030)
                    .setTargetService(PushService.class)
                    .setFlags(PendingIntent.FLAG_UPDATE_CURRENT).build();
            AlarmScheduler.cancelAlarm(getBaseContext(), config);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("KeepAliveService:onDestroy()");
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The stop is limited to API 21 and above, where JobAliveService can exist.
            stopService(new Intent(getBaseContext(), JobAliveService.class));
        }
        stopService(new Intent(getBaseContext(), BackgroundService.class));
        // Runs after the stops, so no job or alarm is left to start PushService again.
        cancelScheduled();

    }
}
