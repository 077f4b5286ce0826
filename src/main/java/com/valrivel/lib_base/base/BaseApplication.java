/*
 * Runs the app's start-up each time the process creates the Application, in a fixed order. The
 * start time is taken first, then the shared instance, activity and foreground tracking, config
 * and the log folder are set up. Next the route groups are added to ARouter's LogisticsCenter, and
 * only then are ARouter and Umeng started. Each route root is loaded by reflection and its groups
 * are added one by one; a missing or failing root is logged and skipped, so start-up carries on.
 */
package com.valrivel.lib_base.base;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.app.AppStartTime;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_log.Logger;
import com.valrivel.umeng.UmengInit;
import com.valrivel.vpush.util.ForegroundUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: records the start time, reads the app's config, registers the route
 * tables and starts ARouter, and pre-initialises Umeng.
 */
public class BaseApplication extends Application {
    /**
     * The route roots: ARouter's own and the one its compiler generates for this app. The build
     * has no register plug-in and the host has no dex to scan, so they are added by name.
     */
    private static final String[] ROUTE_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app"
    };

    /**
     * Set in onCreate and stays null until the Application has been created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so the measured start includes all of onCreate.
        AppStartTime.startTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        ForegroundUtils.init(this);
        AppConfig.getInstance().init(this);
        Logger.getInstance().setLogDir(new java.io.File(getFilesDir(), "log").getPath());
        registerRoutes();
        ARouter.init(this);
        UmengInit.init(this);
    }

    private void registerRoutes() {
        for (String rootName : ROUTE_ROOTS) {
            try {
                // Each root needs a public no-argument constructor. loadInto fills the map with
                // group name to group class, and each group class is then created the same way.
                IRouteRoot root = (IRouteRoot) Class.forName(rootName).getConstructor().newInstance();
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                root.loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
                }
            } catch (ClassNotFoundException e) {
                // A root class that is not in the build is only logged, so the app still starts
                // without those routes.
                Logger.e("no route root " + rootName);
            } catch (Exception e) {
                // Any other failure is logged and the remaining roots still run, but groups of
                // this root that were added before the failure stay added.
                Logger.e("route root " + rootName + " failed: " + e);
            }
        }
    }
}
