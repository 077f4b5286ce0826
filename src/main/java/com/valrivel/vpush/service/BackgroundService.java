/*
 * A started-only service that does no work; onBind returns null, so binding to it gives no
 * interface.
 */
package com.valrivel.vpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's plain background service; KeepAliveService stops it when it ends itself. It does no
 * work of its own.
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
