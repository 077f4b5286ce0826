/*
 * Tests the call-channel service directly, built with the same extras MainActivity passes. The
 * stub server's request and connection counters show whether a socket was opened. When the server
 * rings, the service stores the call as JSON under KEY_CALL_INFO and starts MainActivity for the
 * called user. A hang-up from the server clears the stored call, and a signed-out start makes no
 * request at all.
 */
package com.renlavik.module_call.service;

import static org.junit.Assert.*;

import android.content.Intent;

import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_main.constant.PushKeys;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * The call channel started as MainActivity starts it; the stub server rings the parent, the
 * call is stored for MainActivity's routing and MainActivity is brought up for the called account.
 */
public class CallWebSocketServiceTest extends AppTestCase {
    private ServiceController<CallWebSocketService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The start intent as MainActivity.startCallService builds it (nothing pending). */
    private static Intent startIntent() {
        // The empty call, push and room extras mean nothing is pending when the service starts.
        return new Intent(RuntimeEnvironment.getApplication(), CallWebSocketService.class)
                .putExtra("calling", UserInfoUtils.getUserName())
                .putExtra("registerId", SpUtils.getString("push_reg_id", ""))
                .putExtra(PushKeys.KEY_CALL_INFO, "")
                .putExtra(PushKeys.KEY_PUSH_SOURCE, "")
                .putExtra(PushKeys.KEY_PUSH_EXTRA, "")
                .putExtra(PushKeys.KEY_SCHOOL_ID, "school-1")
                .putExtra("room_id", "");
    }

    private static void await(BooleanSupplier condition) {
        // Polls at most 50 times with 100 ms settles, about five seconds, then asserts so the test
        // fails if the condition never held.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void serverRingStoresTheCallAndBringsUpMainActivityHangUpClearsIt() throws Exception {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        service = Robolectric.buildService(CallWebSocketService.class).withIntent(startIntent()).create().startCommand(0, 1);
        await(() -> server.calls.connections("parent01") == 1);
        // The request count before a second start. If it is unchanged afterwards, the socket was
        // not reopened.
        int requests = server.requestCount();
        // A second start with the same account and a new start id of 2.
        service.withIntent(startIntent()).startCommand(0, 2);
        settle(300);
        assertEquals("a start with the same account keeps the socket", requests, server.requestCount());

        assertEquals(1, server.calls.ring("student01", "parent01", "room-7", 1));
        await(() -> !SpUtils.getString(PushKeys.KEY_CALL_INFO, "").isEmpty());
        JSONObject info = new JSONObject(SpUtils.getString(PushKeys.KEY_CALL_INFO, ""));
        assertEquals("student01", info.getString(PushKeys.KEY_CALLER_ID));
        assertEquals("parent01", info.getString(PushKeys.KEY_CALL_USER));
        assertEquals("room-7", info.getString("room_id"));
        assertEquals("王小明", info.getString("name"));
        // The kind is stored as a string, so it is parsed before comparing with the ring's kind of
        // 1.
        assertEquals(1, Integer.parseInt(info.getString(PushKeys.KEY_CALL_KIND)));
        assertEquals("/Call/CalledRTCActivity", info.getString(PushKeys.KEY_PUSH_TARGET));
        // Only that the mode is present is checked; its value is not fixed by this test.
        assertNotNull(info.getString(PushKeys.KEY_CALL_MODE));
        Intent main = nextStarted();
        assertEquals("com.solrino.module_main.MainActivity", main.getComponent().getClassName());
        assertEquals("parent01", main.getStringExtra(PushKeys.KEY_CALL_USER));

        // The server ends the call on parent01's connection, and the service responds by clearing
        // the stored call.
        assertEquals(1, server.calls.hangUp("parent01", "room-7"));
        await(() -> SpUtils.getString(PushKeys.KEY_CALL_INFO, "").isEmpty());
    }

    @Test
    public void signedOutOpensNoConnection() {
        // The calling extra names parent01, but no login result was saved, so the service opens
        // neither HTTP requests nor a socket.
        service = Robolectric.buildService(CallWebSocketService.class)
                .withIntent(startIntent().putExtra("calling", "parent01")).create().startCommand(0, 1);
        settle(300);
        assertEquals(0, server.requestCount());
        assertEquals(0, server.calls.connections("parent01"));
    }
}
