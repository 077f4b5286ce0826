/*
 * Drives the video service, looked up by its router path, against the test server in three ways: a
 * study-video report, a daily sign-in report and the coin popup shown directly. Each test sets the
 * report portal with setReportBaseUrl before reporting, then lets time pass with settle. The popup
 * is read back from the activity's decor view through popup, and text reads its text views.
 * Pausing the choreographer in setUp means the popup's animations and dismiss delay only move
 * forward with the settle calls.
 */
package com.valrivel.module_video.presenter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.module_video.R;
import com.valrivel.module_video.widget.UbiSuccessPop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The video service at /router_module_video/service_video, its UBI reports and coin popup. */
public class VideoResultHandlerTest extends AppTestCase {
    private VideoService video;
    private Activity screen;

    @Before
    public void setUp() {
        // Animation frames follow the clock; unpaused, Robolectric runs the popup's animations to
        // their end at once and the clock with them, past the popup's dismiss delay.
        ShadowChoreographer.setPaused(true);
        video = (VideoService) ARouter.getInstance().build("/router_module_video/service_video").navigation();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper first so that a popup posted for the next frame is attached. Returns
     * the first UbiSuccessPop among the decor view's direct children, or null when none is shown;
     * the tests use that null to assert the popup was dismissed.
     */
    private UbiSuccessPop popup() {
        // popups attach on the next frame
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof UbiSuccessPop) {
                return (UbiSuccessPop) decor.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        // Throws NullPointerException when no popup is shown, so call it only where a popup is
        // expected.
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    @Test
    public void studyReportGoesToThePortalSetByPlayVideoAndShowsTheSuccessPopup() {
        VideoExtraInfo info = new VideoExtraInfo();
        info.setUsername("parent01");
        info.setUtType("0");
        info.setAreaCode("4403");
        info.setOtherInfo("course-7");

        // With an empty base URL, reportVideoInfo must send nothing and show no popup; the request
        // count of zero checks this before a portal is set.
        video.setReportBaseUrl("");
        video.reportVideoInfo(screen, info);
        settle(500);
        assertEquals("no portal, no report", 0, server.requestCount());
        assertNull(popup());

        video.setReportBaseUrl(server.url());
        video.reportVideoInfo(screen, info);
        settle(500);
        // Exactly one u_study_video event may reach the server for this user, which also proves
        // the earlier call without a portal was not held back and sent later.
        assertEquals(1, server.ubi.count("parent01", "u_study_video"));
        assertEquals("恭喜学习完成", text(R.id.tvText));
        assertEquals("+1", text(R.id.tvUbiCount));
        // The 500 ms and 3000 ms settles add up to 3500 ms, past the popup's dismiss delay, so
        // popup finds nothing.
        settle(3000);
        assertNull("gone after its 3 s", popup());
    }

    @Test
    public void signInReportPostsTheCountAndSwitchesToTeacherOncePerDay() {
        LoginResultBean login = LoginRepository.getInstance().login("parent01", server.user("parent01").password).blockingFirst();
        LoginRepository.getInstance().saveLoginResult(login, "parent01");
        video.setReportBaseUrl(server.url());
        // The list gathers what record captures for the sign-count key; it must hold one entry
        // after the first sign-in and still one after the second.
        List<String> counts = record("lb_key_uber_sign_count_get", String.class);

        video.reportUbi(2, "dailySign", "parent01", "0", "4403", "u", "u_signin", null, -1, "签到得积分", 1);
        settle(1000);
        assertEquals("[1]", counts.toString());
        assertTrue("reportDkResult reached the server", ShadowLog.getLogsForTag("uxin").stream()
                .anyMatch(log -> log.msg.contains("setDkResult::onSucess") && log.msg.contains("5710104354425569553")));

        // A second identical sign-in on the same day must be refused with a toast, publish no
        // second count and leave the server's u_signin count at one.
        video.reportUbi(2, "dailySign", "parent01", "0", "4403", "u", "u_signin", null, -1, "签到得积分", 1);
        settle(1000);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, counts.size());
        assertEquals(1, server.ubi.count("parent01", "u_signin"));
    }

    @Test
    public void showUbiSuccessPopupShowsTheCoinPopupAndReportsItsDismissal() {
        // A one-element array lets the lambda set a flag that the test can read after the popup
        // closes.
        boolean[] dismissed = new boolean[1];
        video.showUbiSuccessPopup(screen, "阅读打卡", 5, 2, () -> dismissed[0] = true);
        assertEquals("阅读打卡", text(R.id.tvText));
        assertEquals("+5", text(R.id.tvUbiCount));
        assertFalse(dismissed[0]);
        // The flag stayed false while the popup was shown; 2500 ms later the popup must be gone
        // and its dismiss callback run.
        settle(2500);
        assertNull(popup());
        assertTrue(dismissed[0]);
    }
}
