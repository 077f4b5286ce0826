/*
 * Lazily created single instance, built under double-checked locking; volatile makes the fully
 * built object visible to other threads. init uses the application context so the services are not
 * tied to the calling screen. release stops the same two services by class.
 */
package com.valrivel.lib_base.init.core;

import android.content.Context;
import android.content.Intent;

import com.valrivel.lib_bt.BtInitializer;
import com.valrivel.lib_bt.TemDataUploadService;
import com.valrivel.vpush.service.KeepAliveService;
import com.valrivel.vpush.util.ServiceLauncher;

/**
 * Start-up of the app's modules, run once the main screen's services start: the bluetooth
 * readings' database and upload service, and the push channel's keep-alive. A role switch
 * releases them and starts them again for the new user.
 */
public class ModuleInitializer {
    private static volatile ModuleInitializer instance;

    public static ModuleInitializer getInstance() {
        if (instance == null) {
            synchronized (ModuleInitializer.class) {
                if (instance == null) {
                    instance = new ModuleInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        Context app = context.getApplicationContext();
        // BtInitializer.init runs before the upload service is started.
        BtInitializer.init(app, debug);
        app.startService(new Intent(app, TemDataUploadService.class));
        ServiceLauncher.startServiceCompat(app, new Intent(app, KeepAliveService.class));
    }

    /** Stops the services that {@link #init(Context, boolean)} started. */
    public void release(Context context) {
        Context app = context.getApplicationContext();
        app.stopService(new Intent(app, TemDataUploadService.class));
        // Stopping a service that is not running does nothing, so release may run before init, or
        // twice.
        app.stopService(new Intent(app, KeepAliveService.class));
    }
}
