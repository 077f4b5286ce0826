/*
 * Tests the settings screen and the screens it opens, reaching each one the way the app does: a
 * route is asked for, the started intent is taken from the queue, checked for its target, and used
 * to build the activity. Before each test parent01 is signed in. Switch states are checked against
 * stored preferences, and the remind test pauses the settings screen while the remind screen
 * stores a choice, then resumes it to read that choice back.
 */
package com.solrino.module_me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.login.ui.LoginActivity;
import com.solrino.module_me.ui.AccountSecurityActivity;
import com.solrino.module_me.ui.RemindActivity;
import com.solrino.module_me.ui.SettingAboutActivity;
import com.solrino.module_me.ui.SettingActivity;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.tools.help.ui.RepairToolsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the remind, account security and about screens it opens. */
public class SettingActivityTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        // Every test needs a signed-in user, and logout and account security act on this one.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    /** Asks for the route and starts the activity it opened. */
    private static <T extends Activity> ActivityController<T> open(String path, Class<T> type) {
        // Navigation is called without a context, and the intent it starts is read back from the
        // queue by started.
        ARouter.getInstance().build(path).navigation();
        return started(type);
    }

    /**
     * Fails if the next started intent targets another class, then builds the activity from that
     * very intent so its extras reach it; setup runs create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle(200);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesShowWhatIsStoredAndAToggleIsStored() {
        // Vibration is stored as off, while ring is never stored, so the test covers both a stored
        // value and a default.
        SpUtils.putBoolean("push_vibration_swith", false);
        SettingActivity settings = open("/Me/SettingActivity", SettingActivity.class).get();
        Switch ring = settings.findViewById(R.id.sw_ring);
        Switch mobilePlay = settings.findViewById(R.id.sw_mobile_play);
        assertTrue("on when never stored", ring.isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.sw_vibration)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.sw_notify)).isChecked());
        assertFalse("mobile play starts off", mobilePlay.isChecked());
        assertEquals("永不", text(settings, R.id.tv_remind_time));

        ring.performClick();
        mobilePlay.performClick();
        settle(100);
        // Each read uses the opposite default, so the assertion only passes if the click really
        // wrote a value.
        assertFalse(SpUtils.getBoolean("push_ring_swith", true));
        assertTrue(SpUtils.getBoolean("setting_mobile_play_switch", false));
    }

    @Test
    public void rowsAskForTheirRoutes() {
        SettingActivity settings = open("/Me/SettingActivity", SettingActivity.class).get();
        settings.findViewById(R.id.layout_remind).performClick();
        assertEquals(RemindActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.tv_account_security).performClick();
        assertEquals(AccountSecurityActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.tv_about).performClick();
        assertEquals(SettingAboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The repair tools row opens a screen of another module.
        settings.findViewById(R.id.tv_repair_tools).performClick();
        assertEquals(RepairToolsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        SettingActivity settings = open("/Me/SettingActivity", SettingActivity.class).get();
        settings.findViewById(R.id.tv_logout).performClick();
        settle(200);
        // Logout clears the current user, finishes settings and starts the login screen.
        assertNull(UserInfoUtils.getCurrentUserInfo());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void remindChoiceIsReadBackByTheSettings() {
        ActivityController<SettingActivity> settings = open("/Me/SettingActivity", SettingActivity.class);
        settings.get().findViewById(R.id.layout_remind).performClick();
        // Pausing and stopping settings makes the later restart, start and resume run as on a
        // return from the remind screen.
        settings.pause().stop();
        RemindActivity remind = started(RemindActivity.class).get();
        RadioGroup choices = remind.findViewById(R.id.rg_remind);
        assertEquals("永不", ((RadioButton) remind.findViewById(choices.getCheckedRadioButtonId())).getText().toString());
        // The third choice, at index 2, is the 30-minute option.
        RadioButton halfHour = (RadioButton) choices.getChildAt(2);
        assertEquals("30分钟", halfHour.getText().toString());
        halfHour.performClick();
        // Choosing an option stores it and finishes the remind screen at once.
        assertTrue(remind.isFinishing());

        settings.restart().start().resume();
        settle(200);
        // After resuming, settings shows the choice stored by the remind screen rather than the
        // label it showed at create.
        assertEquals("30分钟", text(settings.get(), R.id.tv_remind_time));
    }

    @Test
    public void accountSecurityShowsTheMaskedPhoneAndAboutTheVersion() {
        // Gets the login module's UserService by route and loads the user detail, which holds the
        // phone number the account screen shows.
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        userService.fetchUserDetail();
        settle(500);
        AccountSecurityActivity account = open("/Me/AccountSecurityActivity", AccountSecurityActivity.class).get();
        // The phone shows only its first three and last four digits, with the four in between
        // shown as asterisks.
        assertEquals("138****0001", text(account, R.id.tv_phone));

        SettingAboutActivity about = open("/Me/SettingAboutActivity", SettingAboutActivity.class).get();
        assertEquals("优信", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0.0", text(about, R.id.tv_version));
    }
}
