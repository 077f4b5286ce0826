/*
 * Sends token broadcasts to the app's receivers and checks whether the stored access token is
 * renewed. setUp logs in while server.accessTokenSeconds is 0, so the saved token is already
 * expired, then raises the lifetime to 7200 so any renewed token stays valid for the later checks.
 */
package com.valrivel.app.receiver;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.util.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The token receivers refresh an expired token when asked or when the app comes to the front. */
public class TokenRefreshReceiverTest extends AppTestCase {
    private Context app;
    private String expiredToken;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server.accessTokenSeconds = 0;
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        server.accessTokenSeconds = 7200;
        expiredToken = UserInfoUtils.getAccessToken();
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to this app's own receivers, and settle(600) lets the refresh
        // request finish before the asserts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        settle(600);
    }

    @Test
    public void refreshRequestRenewsTheToken() {
        broadcast(new Intent("com.valrivel.app.action.TOKEN_REFRESH").putExtra("type", 0));
        assertNotEquals(expiredToken, UserInfoUtils.getAccessToken());
        assertFalse(UserInfoUtils.getCurrentUserInfo().isExpired());
    }

    @Test
    public void comingToTheFrontRenewsOnlyAnExpiredToken() {
        broadcast(new Intent("com.valrivel.app.action.APP_FOREGROUND_STATUS").putExtra("isForeground", false));
        // Going to the background leaves even an expired token alone.
        assertEquals(expiredToken, UserInfoUtils.getAccessToken());
        broadcast(new Intent("com.valrivel.app.action.APP_FOREGROUND_STATUS").putExtra("isForeground", true));
        String renewed = UserInfoUtils.getAccessToken();
        assertNotEquals(expiredToken, renewed);
        // Coming to the front again, now with a valid token, must not replace it.
        broadcast(new Intent("com.valrivel.app.action.APP_FOREGROUND_STATUS").putExtra("isForeground", true));
        assertEquals("a valid token is kept", renewed, UserInfoUtils.getAccessToken());
    }
}
