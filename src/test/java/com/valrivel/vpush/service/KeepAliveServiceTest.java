/*
 * Exercises the services that keep the push connection alive. The keep-alive service schedules a
 * job, the job starts the push service and schedules the next one, and the push service connects
 * to the test server's push endpoint. Tests log in and start the push service as needed, then poll
 * with await until the server or the broadcasts show the expected state. setUp initialises
 * ForegroundUtils so activity lifecycle changes are broadcast, and tearDown destroys any push
 * service a test started so its connection does not carry into the next test.
 */
package com.valrivel.vpush.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.app.ui.activity.ForceExitActivity;
import com.valrivel.vpush.util.ForegroundUtils;
import com.valrivel.vpush.util.PushServiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * KeepAliveService schedules JobAliveService, whose job starts PushService and schedules the
 * next; PushService is the app's push channel to the stub server's push endpoint.
 */
public class KeepAliveServiceTest extends AppTestCase {
    private Application app;
    private JobScheduler scheduler;
    /**
     * Set by startPush and reused to send later start commands; it stays null when a test never
     * starts push.
     */
    private ServiceController<PushService> push;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        scheduler = app.getSystemService(JobScheduler.class);
        ForegroundUtils.init(app);
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
    }

    private void login() {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    private void startPush() {
        // Delivers the first start with start id 1; later commands on the same controller pass 2.
        push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
    }

    /**
     * Polls up to 50 × 100 ms, about 5 s, then asserts once more, so a timeout fails on the final
     * state.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent lastBroadcast(String action) {
        // Reverses a copy of the list so findFirst returns the most recent broadcast with the
        // action, or null when none was sent.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        Collections.reverse(sent);
        return sent.stream().filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
    }

    @Test
    public void keepAliveSchedulesTheJobWhichStartsPushServiceAndReschedules() {
        ServiceController<KeepAliveService> keepAlive = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JobAliveService.class.getName(), jobs.get(0).getService().getClassName());
        // The job waits at least 30000 ms. With no activity shown, the keep-alive service runs
        // without a foreground notification.
        assertEquals(30000, jobs.get(0).getMinLatencyMillis());
        assertNull(shadowOf(keepAlive.get()).getLastForegroundNotification());

        // Cancelling the pending job first means the count below proves that running the job
        // scheduled the next one itself.
        scheduler.cancelAll();
        JobAliveService job = Robolectric.setupService(JobAliveService.class);
        // onStartJob gets null job parameters; it must still start push and finish without using
        // them.
        job.onStartJob(null);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // Destroying the keep-alive service must also cancel the job it scheduled.
        keepAlive.destroy();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void foregroundChangesAreBroadcastAndKeepAliveRunsInTheForeground() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Setting up an activity brings the app to the foreground, and the broadcast must be
        // limited to the app's own package.
        Intent status = lastBroadcast(ForegroundUtils.ACTION_APP_FOREGROUND_STATUS);
        assertTrue(status.getBooleanExtra("isForeground", false));
        assertEquals(app.getPackageName(), status.getPackage());

        KeepAliveService keepAlive = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(keepAlive).getLastForegroundNotification());
        startPush();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The keep-alive and push services running together must leave exactly one notification,
        // not one each.
        assertEquals("one ongoing notification", 1, shadowOf(notifications).getAllNotifications().size());

        activity.pause().stop();
        assertFalse(lastBroadcast(ForegroundUtils.ACTION_APP_FOREGROUND_STATUS).getBooleanExtra("isForeground", true));
    }

    @Test
    public void loginConflictPushedByTheServerOpensForceExit() {
        login();
        startPush();
        await(() -> server.push.connections("parent01") == 1);

        // send returns the number of connections it reached, which must be the single one opened
        // above.
        assertEquals(1, server.push.send("parent01", 19020702, "您的账号已在其他设备登录"));
        Intent started = null;
        // The message arrives over the socket asynchronously, so the started activity is polled
        // for.
        for (int i = 0; i < 50 && started == null; i++) {
            settle(100);
            started = nextStarted();
        }
        assertEquals(ForceExitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录", started.getStringExtra("tip"));
    }

    @Test
    public void signedOutOpensNothingAndRefusedTokenAsksForRefresh() {
        // Without a login the push service must make no request at all.
        startPush();
        settle(300);
        assertEquals(0, server.requestCount());

        login();
        // Ending the server sessions makes the saved token be refused when the second start
        // command connects with it.
        server.endSessions("parent01");
        push.startCommand(0, 2);
        await(() -> lastBroadcast(PushService.ACTION_TOKEN_REFRESH) != null);
        // The refresh broadcast must carry type 0, and no connection may stay open for the user.
        assertEquals(0, lastBroadcast(PushService.ACTION_TOKEN_REFRESH).getIntExtra("type", -1));
        assertEquals(0, server.push.connections("parent01"));
    }

    @Test
    public void logoutRequestReachesTheServerAndClosesTheSocket() {
        login();
        startPush();
        await(() -> server.push.connections("parent01") == 1);

        PushServiceUtils.sendRequest(app, new Intent("send_webSocket_request").putExtra("pushMsg", "logout"));
        // sendRequest starts a service rather than calling the push service directly. The intent
        // is therefore checked to resolve to PushService and then delivered to the running
        // controller by hand.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(request, 0).serviceInfo.name);
        push.withIntent(request).startCommand(0, 2);

        await(() -> server.push.requestsOf("parent01").contains("logout"));
        // The server must first see the logout request and then have the connection closed.
        await(() -> server.push.connections("parent01") == 0);
    }
}
