/*
 * Drives LoginActivity: loginAs builds the screen, types the account and password, clicks login
 * and waits, and the tests then check the stored user, the started main screen or the toast shown.
 * One test starts LauncherActivity with no stored user and expects the login screen.
 */
package com.solrino.login.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solrino.login.R;
import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.AppTestCase;
import com.valrivel.app.ui.activity.LauncherActivity;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login screen, from the launcher to the main route. */
public class LoginActivityTest extends AppTestCase {

    private LoginActivity loginAs(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        settle(500);
        return activity;
    }

    @Test
    public void launcherWithoutStoredUserOpensLogin() {
        PrivacyManager.getInstance().setPrivacyAllowed(true);
        SpUtils.putBoolean("sp_first_use", false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        settle(700);
        // No login was saved here, so the launcher has no user and must open login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMain() throws Exception {
        // Main is mapped to a plain Activity, so the start to main can be matched by class name.
        route("/Main/MainActivity", Activity.class);
        LoginActivity activity = loginAs("parent01", "uxin2024");
        assertEquals("parent01", UserInfoUtils.getUserName());
        assertEquals("王芳", UserInfoUtils.getRealName());
        Intent main = nextStarted();
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        // The main screen is told it came from login through this extra.
        assertTrue(main.getBooleanExtra("isFromLoginActivity", false));
        assertTrue(activity.isFinishing());
        // The school name exists only in the user detail, so this shows that the detail fetch
        // after login has finished within loginAs's settle.
        assertEquals("the detail fetched after login", "实验小学", UserInfoUtils.getCurrentUserInfo().getSchoolName());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        LoginActivity activity = loginAs("parent01", "wrong");
        // The toast shows the server's error message as it came back.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(UserInfoUtils.getCurrentUserInfo());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginActivity activity = loginAs("parent01", "");
        assertEquals(activity.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        // The count must still be zero: the empty password is refused before any request is sent.
        assertEquals(0, server.requestCount());
    }
}
