/*
 * Exercises the login module's UserService, fetched through its ARouter service path, against the
 * test server. login performs a blocking login and saves it the way the login screen does, and
 * launchAndRoute starts LauncherActivity and reports which screen it opened next. Tests change the
 * server's token lifetimes or sessions between saving the login and launching, which decides
 * whether the stored access or refresh token has expired and whether a refresh is accepted.
 */
package com.solrino.login.service;

import static org.junit.Assert.*;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.login.privacy.PrivacyManager;
import com.solrino.login.ui.LoginActivity;
import com.valrivel.AppTestCase;
import com.valrivel.app.ui.activity.LauncherActivity;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.storage.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The login service: the stored user, token refresh and re-auth at start, logout, roles. */
public class LoginServiceImplTest extends AppTestCase {
    private UserService userService;

    @Before
    public void setUp() throws Exception {
        userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        // Main is mapped to a plain Activity, so reaching main shows up as Activity's class name
        // in the started intent.
        route("/Main/MainActivity", Activity.class);
        // With privacy accepted and first use off, the launcher goes to its stored-user checks
        // instead of the first-run screens.
        PrivacyManager.getInstance().setPrivacyAllowed(true);
        SpUtils.putBoolean("sp_first_use", false);
    }

    private void login(String account) {
        LoginResultBean result = LoginRepository.getInstance().login(account, "uxin2024").blockingFirst();
        LoginRepository.getInstance().saveLoginResult(result, account);
    }

    private String launchAndRoute() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        settle(1500);
        // Only the class name is returned; callers compare it with Activity for main or with
        // LoginActivity.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void storedUserAndDetailReadBack() {
        login("teacher01");
        // The detail fetch is asynchronous, so the cached user is read only after settle.
        userService.fetchUserDetail();
        settle(500);
        CacheUserInfo user = userService.getCacheUserInfo();
        assertEquals("2", user.getUserType());
        assertEquals("李老师", user.getRealName());
        assertFalse(user.isExpired());
        assertEquals("实验小学", user.getSchoolName());
        assertEquals("三年级2班", user.getClassInfo());
        assertEquals("class-32", userService.getTeacherDetail().getData().getClassList().get(0).getClassId());
    }

    @Test
    public void aDetailAnswerWithoutDataKeepsTheStoredDetail() {
        for (String account : new String[]{"parent01", "student01"}) {
            login(account);
            userService.fetchUserDetail();
            settle(500);
            // Nulling the server's detail makes the second fetch answer without data; the school
            // name must still be the one stored by the first fetch. The loop repeats this for a
            // parent and a student account.
            server.user(account).detail = null;
            userService.fetchUserDetail();
            settle(500);
            assertEquals(account, "实验小学", userService.getCacheUserInfo().getSchoolName());
        }
    }

    @Test
    public void expiredAccessTokenIsRefreshedAtStartThenMain() {
        // A zero lifetime makes the saved access token expired as soon as it is stored; raising it
        // again before launch makes the refreshed token valid.
        server.accessTokenSeconds = 0;
        login("parent01");
        String before = userService.getCacheUserInfo().getAccessToken();
        server.accessTokenSeconds = 7200;
        assertEquals(Activity.class.getName(), launchAndRoute());
        assertNotEquals(before, userService.getCacheUserInfo().getAccessToken());
        assertFalse(userService.getCacheUserInfo().isExpired());
    }

    @Test
    public void refusedRefreshAtStartGoesToLogin() {
        server.accessTokenSeconds = 0;
        login("parent01");
        // Ending the sessions makes the server refuse the refresh, so the launcher must fall back
        // to the login screen.
        server.endSessions("parent01");
        assertEquals(LoginActivity.class.getName(), launchAndRoute());
    }

    @Test
    public void expiredRefreshTokenReAuthenticatesThenMain() {
        server.accessTokenSeconds = 0;
        // With the refresh token expired too, no refresh is possible, yet the launcher must still
        // reach main and leave a refresh token that has not expired.
        server.refreshTokenSeconds = 0;
        login("parent01");
        server.accessTokenSeconds = 7200;
        server.refreshTokenSeconds = 3600;
        assertEquals(Activity.class.getName(), launchAndRoute());
        assertFalse(userService.getCacheUserInfo().isRefreshTokenExpired());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        login("parent01");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // logout finishes the activity it is given and starts login from it.
        userService.logout(screen);
        assertNull(userService.getCacheUserInfo());
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull("the logout is on record", com.solrino.login.util.LoginVerifier.getLoginInfo());
    }

    @Test
    public void childrenAndRoleSwitchComeFromTheServer() {
        login("parent01");
        // The lists returned by record fill as values are posted under these keys, so they are set
        // up before the calls that post; get(0) is the first post.
        List<String> children = record("lb_key_user_children_info", String.class);
        List<String> switched = record("lb_key_user_switch_role", String.class);
        userService.fetchChildrenRoles();
        settle(500);
        assertTrue(children.get(0).contains("student01"));
        CacheUserInfo parent = userService.getCacheUserInfo();
        // The switch is made with the parent's username and access token, naming the child account
        // as the target; the posted JSON must then carry the child as bizUserName.
        userService.switchRole(parent.getUserName(), "student01", parent.getAccessToken());
        settle(500);
        assertTrue("the parent now acts for the child", switched.get(0).contains("\"bizUserName\":\"student01\""));
    }
}
