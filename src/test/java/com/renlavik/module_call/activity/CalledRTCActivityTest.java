/*
 * Each test signs in as parent01 and starts MainActivity. It then builds the call-channel service
 * from the intent MainActivity started and waits until the stub server sees one connection. ring()
 * makes the server ring, follows the MainActivity intent that the service starts through to the
 * CalledRTCActivity intent MainActivity routes to, and builds that screen. Tests then click answer
 * or hang up and check the server's call status and the pending call stored in SpUtils. The
 * service is destroyed after each test so its socket does not outlive the test.
 */
package com.renlavik.module_call.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renlavik.module_call.R;
import com.renlavik.module_call.service.CallWebSocketService;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_main.MainActivity;
import com.solrino.module_main.constant.PushKeys;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.stub.CallApiRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

/**
 * Signed in as parent01 with MainActivity up, the server rings over the call channel that
 * MainActivity starts; MainActivity routes the call to the called screen, which shows the caller
 * and answers (the call's room from the server) or hangs up (on the server), ending the ring.
 */
public class CalledRTCActivityTest extends AppTestCase {
    /**
     * Kept so a test can send MainActivity another intent after the call is over.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by ring(); tearDown destroys it only if a test got that far.
     */
    private ServiceController<CallWebSocketService> service;

    @Before
    public void signIn() {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The first non-null value, waited for up to five seconds. */
    private static <T> T await(Supplier<T> value) {
        T result = value.get();
        // Polls at most 50 times with 100 ms settles, about five seconds. assertNotNull fails the
        // test if the value never appears.
        for (int i = 0; i < 50 && result == null; i++) {
            settle(100);
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }

    /** MainActivity's start of the call channel, among the services it started. */
    private static Intent startedCallService() {
        Intent intent;
        // Drains the started-service queue, skipping other services MainActivity started, until
        // the call channel's intent comes up. If the queue runs out first, the test fails.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CallWebSocketService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("MainActivity started no call channel");
    }

    /** The server rings parent01 from student01; returns the called screen MainActivity routes to. */
    private CalledRTCActivity ring(String roomId, int kind) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle(2000);
        // Built from MainActivity's own start intent, so the service runs with exactly the extras
        // MainActivity set.
        service = Robolectric.buildService(CallWebSocketService.class, startedCallService()).create().startCommand(0, 1);
        // The condition is mapped to true or null because await waits for a non-null value.
        await(() -> server.calls.connections("parent01") == 1 ? true : null);
        // Drops every activity start queued during start-up, so the next nextStarted() is the one
        // caused by the ring.
        while (nextStarted() != null) {
            // what start-up opened
        }
        // The server returns how many connections it rang; 1 means parent01's single channel
        // received the ring.
        assertEquals(1, server.calls.ring("student01", "parent01", roomId, kind));
        Intent up = await(AppTestCase::nextStarted);
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Delivers the service's intent to the running MainActivity as a new intent, and
        // MainActivity then starts the called screen.
        main.newIntent(up);
        Intent called = nextStarted();
        assertEquals(CalledRTCActivity.class.getName(), called.getComponent().getClassName());
        assertEquals(roomId, called.getStringExtra("room_id"));
        assertEquals("student01", called.getStringExtra(PushKeys.KEY_CALLER_ID));
        return Robolectric.buildActivity(CalledRTCActivity.class, called).setup().get();
    }

    private static String text(CalledRTCActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String pendingCall() {
        // The call the service stored while ringing. It is empty once the call is answered,
        // declined or ended.
        return SpUtils.getString(PushKeys.KEY_CALL_INFO, "");
    }

    @Test
    public void answerConnectsTheCallAndHangingUpEndsIt() {
        CalledRTCActivity screen = ring("room-9", 1);
        assertEquals("王小明", text(screen, R.id.tv_call_name));
        assertEquals(screen.getString(R.string.call_invite_video), text(screen, R.id.tv_call_kind));
        // The ring stored the call, and opening the screen does not clear it.
        assertFalse("still ringing", pendingCall().isEmpty());

        screen.findViewById(R.id.tv_call_answer).performClick();
        settle(1000);
        assertEquals(screen.getString(R.string.call_connected, "room-9"), text(screen, R.id.tv_call_state));
        // Answering first moves the server's call to CONNECTED and clears the stored call, then
        // shows the room.
        assertEquals(CallApiRoutes.CONNECTED, server.callApi.find("room-9").status);
        assertEquals("", pendingCall());

        screen.findViewById(R.id.tv_call_hang_up).performClick();
        settle(1000);
        // Hanging up after connecting moves the server status from CONNECTED to ANSWERED and
        // closes the screen.
        assertEquals(CallApiRoutes.ANSWERED, server.callApi.find("room-9").status);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hangingUpWhileRingingDeclinesAndMainActivityDoesNotRouteItAgain() {
        CalledRTCActivity screen = ring("room-10", 0);
        assertEquals(screen.getString(R.string.call_invite_audio), text(screen, R.id.tv_call_kind));

        screen.findViewById(R.id.tv_call_hang_up).performClick();
        settle(1000);
        // Hanging up while it is still ringing records the call as UNANSWERED on the server.
        assertEquals(CallApiRoutes.UNANSWERED, server.callApi.find("room-10").status);
        assertEquals("", pendingCall());
        assertTrue(screen.isFinishing());
        // An intent naming parent01 as the called user. Because the stored call was cleared,
        // MainActivity starts nothing for it.
        main.newIntent(new Intent().putExtra(PushKeys.KEY_CALL_USER, "parent01"));
        assertNull(nextStarted());
    }

    @Test
    public void answeringACallTheCallerEndedClosesTheScreen() {
        CalledRTCActivity screen = ring("room-11", 1);
        // The call is ended on the server before the answer click, so answering finds it over.
        server.calls.hangUp("parent01", "room-11");
        screen.findViewById(R.id.tv_call_answer).performClick();
        settle(1000);
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("", pendingCall());
    }
}
