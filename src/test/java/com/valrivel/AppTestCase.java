package com.valrivel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.luck.picture.lib.tools.DoubleUtils;
import com.solrino.module_area.service.AreaServiceImpl;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_web.util.ClickThrottle;
import com.valrivel.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests. Robolectric makes a new Application for each test in one process, while
 * ARouter keeps the context it was first initialised with; each test points it at its own app.
 * The stub server starts once, is reset for each test, and the area setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void setUpApp() throws Exception {
        // ARouter keeps its context in a static field of _ARouter, so it is set by reflection.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Lifecycle 2.2 keeps the first application in its shared view-model factory, and
        // FileProvider the paths of the first application's directories.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With sInstance null, the next request for the factory builds one for the current
        // application.
        factory.set(null, null);
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The bridge's click throttle counts on a clock that restarts each test.
        Field clicks = ClickThrottle.class.getDeclaredField("LAST");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        restoreRoutes();
        server = StubServer.get();
        // One server instance serves the whole process; reset clears what a test changed, such as
        // the down flag.
        server.reset();
        pointAreaAt(server);
    }

    /** Puts the app's own routes back over the stand-ins an earlier test routed (ARouter's table lives on). */
    private static void restoreRoutes() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$app").getConstructor().newInstance()).loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
        }
    }

    /** The area setting and the centre server setting: both point at the stub server. */
    public static void pointAreaAt(StubServer server) {
        // The area service reads the portal address from the portal_url key of this JSON.
        SpUtils.putString(AreaServiceImpl.KEY_AREA_DOMAIN, "{\"portal_url\":\"" + server.url() + "\"}");
        SpUtils.putString("center_server_url", server.url());
    }

    /** PictureSelector drops a pick within 800 ms (real time) of the last. */
    protected static void pickerReady() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** Lets background threads work (real time) while the main looper runs its due tasks (fake time). */
    public static void settle(long millis) {
        // Each step sleeps 20 ms of real time and runs 100 ms of fake time; millis is rounded up
        // to whole steps, so settle(150) runs two.
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs a call on a background thread (as the database requires) and returns its result. */
    public static <T> T offMain(java.util.concurrent.Callable<T> call) {
        try {
            // Any failure, including an exception thrown by the call itself, comes back wrapped in
            // a RuntimeException.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Collects what is posted on a bus key from now on. */
    public static <T> List<T> record(String key, Class<T> type) {
        List<T> posted = new ArrayList<>();
        // The owner is never destroyed, so the observer keeps recording for the rest of the test.
        LiveBus.get(key, type).observe(resumedOwner(), posted::add);
        return posted;
    }

    public static <T> List<T> record(Class<T> type) {
        return record(type.getName(), type);
    }

    private static LifecycleOwner resumedOwner() {
        LifecycleOwner[] owner = new LifecycleOwner[1];
        // The registry needs its owner while being built, so the owner is reached through the
        // array slot, which is filled on the next line.
        LifecycleRegistry registry = new LifecycleRegistry(() -> owner[0].getLifecycle());
        owner[0] = () -> registry;
        registry.setCurrentState(Lifecycle.State.RESUMED);
        return owner[0];
    }

    public static Intent nextStarted() {
        // Returns and removes the next started activity intent, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Routes a path to a stand-in activity class, so that a test sees the screen started without running it. */
    public static void route(String path, Class<?> activity) throws Exception {
        // The group is the first path segment: "/Web/common" gives "Web".
        String group = path.substring(1, path.indexOf('/', 1));
        LogisticsCenter.addRouteGroupDynamic(group, routes ->
                routes.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, group, -1, Integer.MIN_VALUE)));
    }
}
