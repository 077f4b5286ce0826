/*
 * A single static builder: each call registers the channel on Android 8 and later, then builds a
 * fresh notification for the given item, which may be null.
 */
package com.valrivel.lib_audio.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.valrivel.lib_audio.entity.AudioPlayItem;

/**
 * The audio play service's foreground notification, on its own channel: the playing item's title
 * (else the app's name); a tap opens the app.
 */
public class NotificationUtil {
    public static final String CHANNEL_ID = "uxin_audio_play";

    public static Notification buildNotification(Context context, AudioPlayItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an id that already exists makes no second channel, so doing it on every
            // build is harmless; low importance posts without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item == null || TextUtils.isEmpty(item.getTitle()) ? appName : item.getTitle())
                .setContentText("正在播放")
                .setOngoing(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the app has no launcher activity; the notification then opens nothing on tap.
        if (launch != null) {
            // FLAG_IMMUTABLE is required on Android 12 and later; FLAG_UPDATE_CURRENT with request
            // code 0 reuses one pending intent and updates it.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
