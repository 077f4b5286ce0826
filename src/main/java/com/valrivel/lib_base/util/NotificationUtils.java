/*
 * Builds and posts one notification per tag through the system NotificationManager, then
 * broadcasts the notify action within the app's package so the app's receivers can react.
 */
package com.valrivel.lib_base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * The app's message notifications, on one channel; a tap opens the app. Each one shown is
 * announced with the notify action.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "uxin_message";

    /**
     * Shows (or replaces) the notification of the tag: the text, how many messages it stands for,
     * and the icon.
     */
    public static void show(String title, int messageCount, int icon, String tag) {
        Context context = BaseApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so repeating this on
            // every call still leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The tag's hash as request code gives each tag its own pending intent, which
        // FLAG_UPDATE_CURRENT refreshes; Android 12 and later demand one of the mutability flags,
        // here FLAG_IMMUTABLE.
        PendingIntent open = PendingIntent.getActivity(context, tag.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(title)
                .setNumber(messageCount)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // The tag together with id 0 names the notification, so a second call with the same tag
        // replaces the first instead of adding another.
        manager.notify(tag, 0, notification);
        context.sendBroadcast(new Intent(ActionUtils.getNotifyAction()).setPackage(context.getPackageName()));
    }
}
