/*
 * Drives push messages through ForceExitManager.handlePushMessage as a signed-in user and checks
 * what each type leads to: sign-out and the exit screen, stored messages, bus events, a
 * notification, or nothing. setUp logs in and saves the result before every test, then records
 * MessageEvent posts into events, so each test starts signed in with an empty event list. Types
 * that fetch a message need server.messages filled first; push then sends the type and waits for
 * the asynchronous work.
 */
package com.valrivel.app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrino.login.data.repository.LoginRepository;
import com.solrino.login.ui.LoginActivity;
import com.valrivel.AppTestCase;
import com.valrivel.app.R;
import com.valrivel.app.ui.activity.ForceExitActivity;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.util.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A push message's way through ForceExitManager and PushDispatcher to the handlers. */
public class ForceExitManagerTest extends AppTestCase {
    private Context app;
    private List<MessageEvent> events;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same login is saved for every test, and loginConflictWithoutLoginRecordDoesNothing
        // clears its record again to reach the other branch.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        events = record(MessageEvent.class);
    }

    private void push(String msgType) {
        // The type goes both as the int argument and inside the JSON body's value.msg_type, so "1"
        // becomes 1 and {"value":{"msg_type":"1"}}; settle(800) then gives the fetch, store and
        // post steps time before the asserts.
        ForceExitManager.getInstance().handlePushMessage(app, Integer.parseInt(msgType), "{\"value\":{\"msg_type\":\"" + msgType + "\"}}");
        settle(800);
    }

    @Test
    public void loginConflictSignsOutAndOnlyOkLeavesTheExitScreen() {
        // Here the body is plain text, and that text is what the exit screen later shows in tvTip.
        ForceExitManager.getInstance().handlePushMessage(app, 19020702, "您的账号已在其他设备登录");
        assertNull("signed out before the screen opens", UserInfoUtils.getCurrentUserInfo());
        Intent exit = nextStarted();
        ForceExitActivity activity = Robolectric.buildActivity(ForceExitActivity.class, exit).setup().get();
        assertEquals("您的账号已在其他设备登录", ((TextView) activity.findViewById(R.id.tvTip)).getText().toString());
        // Back is consumed because onKeyDown returns true, and the activity stays open, so btnOk
        // is the way on to LoginActivity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnOk).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginConflictWithoutLoginRecordDoesNothing() {
        com.solrino.login.record.LoginRecordManager.clearRecord();
        // With no login record the same type starts nothing and keeps the user signed in.
        ForceExitManager.getInstance().handlePushMessage(app, 19020702, "tip");
        assertNull(nextStarted());
        assertNotNull(UserInfoUtils.getCurrentUserInfo());
    }

    @Test
    public void commonMessageIsFetchedStoredAnnouncedAndNotified() {
        server.messages.add("parent01", "1", "通知", "明天放假", "");
        push("1");
        assertEquals(1, (int) offMain(() -> AppDatabaseManager.getInstance().getNotifyMessageDao().getUnreadCount()));
        assertEquals(1, events.get(0).getMessageType());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("明天放假", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void singleChatMessageIsStoredAsChat() {
        server.messages.add("parent01", "15", "王老师", "你好", "");
        push("15");
        assertEquals(1, (int) offMain(() -> AppDatabaseManager.getInstance().getChatMessageDao().getUnreadCount()));
    }

    @Test
    public void userInfoChangeIsAnnouncedOnlyWhenNewerThanTheLogin() {
        // Timestamps are yyyyMMddHHmmss; one hour before now is older than the setUp login, so no
        // event is posted, while the same message dated an hour ahead is announced.
        String earlier = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 3600_000));
        server.messages.add("parent01", "13", "资料变更", "changed:" + earlier, "");
        push("13");
        assertTrue(events.isEmpty());
        String later = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 3600_000));
        server.messages.add("parent01", "13", "资料变更", "changed:" + later, "");
        push("13");
        assertEquals(13, events.get(0).getMessageType());
    }

    @Test
    public void unknownTypeIsDropped() {
        push("99");
        // A type with no handler makes no fetch, so the login from setUp stays the only request.
        assertEquals("only the login reached the server", 1, server.requestCount());
        assertTrue(events.isEmpty());
    }
}
