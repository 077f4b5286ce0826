/*
 * Starts push through the privacy manager's initPush, then checks the cached device tokens. It
 * also checks that a notification click, made on the push agent's click handler, reaches the
 * launch handler set on PushHelper.
 */
package com.valrivel.umeng;

import static org.junit.Assert.*;

import android.app.Application;

import com.solrino.login.privacy.PrivacyManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.storage.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Push registration caches the device token and the channel id; clicks reach the launch handler. */
public class PushHelperTest extends AppTestCase {

    @Test
    public void registrationCachesTheTokensAndClicksReachTheLaunchHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyManager.getInstance().initPush(app);
        settle(300);
        String token = SpUtils.getString("um_device_token");
        // The token must be 40 characters long, and the same value must also be stored under
        // push_reg_id.
        assertEquals(40, token.length());
        assertEquals("the parent app's channel is addressed by the token", token, SpUtils.getString("push_reg_id"));

        List<UMessage> clicked = new ArrayList<>();
        // The handler is set before the click, so the launchApp call must pass the very same
        // message object through to it.
        PushHelper.setLaunchHandler(clicked::add);
        UMessage message = new UMessage(new JSONObject("{\"extra\":{\"msgType\":\"1\"}}"));
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, message);
        assertSame(message, clicked.get(0));
    }
}
