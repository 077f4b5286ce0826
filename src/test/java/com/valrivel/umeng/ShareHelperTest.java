/*
 * Checks ShareHelper's sharing and sign-in against Robolectric's package manager, where an app
 * counts as installed once install has registered its package and a launcher activity. Each share
 * result is added to results as the platform code followed by ok, or by fail and the message. That
 * lets one string comparison check all five codes in order. The mini program test edits the app's
 * own meta-data for an app id and reads the started intents, and urlRules checks UrlChecker on its
 * own.
 */
package com.valrivel.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.valrivel.AppTestCase;
import com.valrivel.umeng.ShareUtils.ShareCallback;
import com.valrivel.umeng.ShareUtils.ShareContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing and sign-in through ShareHelper reach the callback when the platform's app is
 * installed and fail with the app's name when it is not; the mini program goes to WeChat through
 * the real WeChat SDK.
 */
public class ShareHelperTest extends AppTestCase {

    /**
     * The share codes tried in every test, in the order their results appear; the failure messages
     * show which app each code needs.
     */
    private static final String[] CODES = {"1", "2", "3", "4", "6"};

    private Activity activity;
    /**
     * Filled in call order by recorder's callbacks and the sign-in callbacks; JUnit creates a new
     * instance for each test, so the list starts empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutTheAppShareAndSignInFailWithItsName() {
        for (String code : CODES) {
            ShareHelper.shareTo(activity, code, content(), recorder());
        }
        assertEquals("[1 fail 手机上没有安装微信, 2 fail 手机上没有安装微信, 3 fail 手机上没有安装QQ, "
                + "4 fail 手机上没有安装QQ, 6 fail 手机上没有安装钉钉]", results.toString());

        ShareHelper.authorize(activity, Platform.QQ, new AuthHelper.AuthCallback() {
            @Override
            public void onComplete(Platform platform, AuthHelper.UserInfo userInfo) {
                results.add("signed in");
            }

            @Override
            public void onError(Platform platform, Throwable throwable) {
                results.add(platform + " " + throwable.getMessage());
            }
        });
        // The sign-in error is the entry right after the five share results, written as the
        // platform followed by the message.
        assertEquals("QQ 手机上没有安装QQ", results.get(CODES.length));
    }

    @Test
    public void withTheAppShareAndSignInReachTheCallback() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.alibaba.android.rimet");
        for (String code : CODES) {
            ShareHelper.shareTo(activity, code, content(), recorder());
        }
        assertEquals("[1 ok, 2 ok, 3 ok, 4 ok, 6 ok]", results.toString());

        AuthHelper.UserInfo[] user = new AuthHelper.UserInfo[1];
        // Because a lambda can be passed, onError must have a default; a sign-in error here would
        // go unrecorded and surface as a NullPointerException at user[0].
        ShareHelper.authorize(activity, Platform.WECHAT, (platform, userInfo) -> user[0] = userInfo);
        assertNotNull(user[0].getOpenId());
        assertFalse(user[0].isMale());
    }

    @Test
    public void isAppInstalledFollowsThePackageManager() {
        assertFalse(ShareHelper.isAppInstalled(activity, Platform.DINGTALK));
        install("com.alibaba.android.rimet");
        assertTrue(ShareHelper.isAppInstalled(activity, Platform.DINGTALK));
        // Nothing is installed for QZONE, and the check must work with the application context as
        // well as with the activity.
        assertFalse(ShareHelper.isAppInstalled(RuntimeEnvironment.getApplication(), Platform.QZONE));
    }

    @Test
    public void miniProgramOpensWeChatOnlyWithAnAppIdAndWeChatInstalled() {
        // launch answers true in every case; the SDK drops a request without an app id or WeChat.
        assertTrue(new MiniProgramLauncher(activity).launch("pages/index"));
        // Puts an app id into the app's own manifest meta-data so the next launcher finds one;
        // with the target app not installed, still nothing is started.
        packageManager().getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("WX_APPID", "wx0123456789");
        assertTrue(new MiniProgramLauncher(activity).launch("pages/index"));
        assertNull(nextStarted());

        install("com.tencent.mm");
        assertTrue(new MiniProgramLauncher(activity).launch("pages/index"));
        // Only once both the app id and the package are present is an intent to that package
        // started.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void urlRules() {
        assertTrue(UrlChecker.isHttpUrl("https://a.example"));
        assertFalse(UrlChecker.isHttpUrl("ftp://a.example"));
        assertFalse(UrlChecker.isHttpUrl(null));
        assertTrue(UrlChecker.isBase64Image("data:image/png;base64,iVBORw0KGgo="));
        assertFalse(UrlChecker.isBase64Image("image/png;base64,iVBORw0KGgo="));
        assertFalse(UrlChecker.isBase64Image("data:image/png,raw"));
    }

    private ShareContent content() {
        ShareContent content = new ShareContent(activity);
        content.setTitle("通知");
        content.setTargetUrl("https://www.portal.example/notice/1");
        content.setSummary("明天停课");
        return content;
    }

    private ShareCallback recorder() {
        return new ShareCallback() {
            @Override
            public void onSuccess(String platform) {
                results.add(platform + " ok");
            }

            @Override
            public void onFailure(String platform, Throwable t) {
                results.add(platform + " fail " + t.getMessage());
            }
        };
    }

    private static ShadowPackageManager packageManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs an app package with a launcher activity. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager().installPackage(info);
        // Registers a MAIN/LAUNCHER activity besides the package info, so the app can be found
        // through a launch intent as well as by its package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager().addActivityIfNotPresent(launcher);
        packageManager().addIntentFilterForActivity(launcher, filter);
    }
}
