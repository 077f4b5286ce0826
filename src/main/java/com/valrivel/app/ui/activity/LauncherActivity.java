/*
 * Runs the splash screen and decides where the app goes next. onResume submits checkAndLaunch to
 * AppExecutor. In release builds that exits the process two seconds after a bad signature or a
 * rooted device; otherwise it posts message 0 so the splash lasts at least
 * SplashTimer.MIN_DURATION. Message 0 opens the privacy screen until privacy is allowed. After
 * that, navigateNext picks the guide, login or main screen, or waits for a token refresh or
 * re-auth result delivered through LiveBus.
 */
package com.valrivel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.app.R;
import com.valrivel.app.AppStartTime;
import com.valrivel.app.executor.AppExecutor;
import com.valrivel.autosize.internal.CustomAdapt;
import com.valrivel.lib_base.analytics.AnalyticsManager;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.tools.lib_safe.SafeChecker;
import com.valrivel.utils.ToastUtils;

/**
 * <pre>
 *     desc   : 启动页
 * </pre>
 */
public class LauncherActivity extends AppCompatActivity implements CustomAdapt {
    SplashTimer splashTimer = new SplashTimer();
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread. So handleMessage navigates on the UI thread even though checkAndLaunch posts from an
     * executor thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Push is initialised here only once privacy consent has been given; without it,
                // the privacy screen opens and this one closes.
                if (PrivacyManager.getInstance().isPrivacyAllowed()) {
                    PrivacyManager.getInstance().initPush(getApplication());
                    navigateNext();
                }else{
                    Intent intent = new Intent(LauncherActivity.this, PrivaceApplyActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else if (msg.what == -1) {
                // Message -1 ends the whole process rather than just finishing the activity.
                System.exit(0);
            }
        }
    };
    private SafeChecker securityChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app already has a task and the launcher icon starts another copy on top of it,
        // this copy just closes. The existing screen then shows instead of the launch flow
        // restarting.
        if (!this.isTaskRoot()) {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                this.finish();
                return;
            }
        }
        setContentView(R.layout.activity_launcher);

        securityChecker = new SafeChecker(this);

        // Logs the time between the recorded app start and this activity's creation.
        AppStartTime.setLaunchTime(System.currentTimeMillis());
        Logger.error("启动耗时::" + (AppStartTime.launchTime - AppStartTime.startTime) + "ms");

    }

    @Override
    protected void onResume() {
        // Each resume submits checkAndLaunch again, so the checks and the delayed navigation
        // repeat if the activity comes back before it is finished.
        super.onResume();
        //执行检测和跳转
        AppExecutor.getInstance().execute(checkAndLaunch);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash once another screen covers it, so going back from
        // that screen does not return here.
        finish();
    }

    private final Runnable checkAndLaunch = new Runnable() {
        @Override
        public void run() {
            // Marks the start so that remainingDelay measures only the time the checks take.
            splashTimer.markStart();

            // 非调试模式下校验签名和root，不通过则退出
            if (!AppConfig.getInstance().getConfig().isDebug() && !securityChecker.checkSignature()) {
                ToastUtils.show("应用签名错误，退出APP！");
                handler.sendEmptyMessageDelayed(-1, 2000);
                return;
            }
            if (!AppConfig.getInstance().getConfig().isDebug() && securityChecker.isRooted()) {
                ToastUtils.show("root设备不允许使用，退出APP！");
                handler.sendEmptyMessageDelayed(-1, 2000);
                return;
            }

            // 确保最小启动页显示时长（至少500ms）
            long remainingDelay = splashTimer.remainingDelay();
            // For example, checks taking 120 ms leave a 380 ms delay; checks taking 500 ms or more
            // post with no delay.
            handler.sendEmptyMessageDelayed(0, remainingDelay);
        }
    };

    private void navigateNext() {
        // The first matching branch wins: first use opens the guide, and no stored user_info opens
        // login. A pending token check waits for its LiveBus result; otherwise the user goes
        // straight to main.
        if (SpUtils.getBoolean("sp_first_use", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (TextUtils.isEmpty(SpUtils.getString("user_info", ""))) {
            goToLogin();
        } else if (checkLoginState()) {
            //need verify
        } else {
            goToMain();
        }
    }

    private void goToLogin() {
        RouterHelper.navigate(LauncherActivity.this, "/Login/login");
    }

    private void goToMain() {
        // The user name is bound to analytics before main opens. The launch intent's extras are
        // forwarded to MainActivity.
        AnalyticsManager.getInstance().bindUser(UserInfoUtils.getUserName());
        //进入主页面
        RouterHelper.navigateWithExtras(LauncherActivity.this, "/Main/MainActivity", this.getIntent().getExtras());
    }

    /**
     * 检测登录状态
     *
     * @return true, 已跳转登录或等待校验结果；
     * false，不处理，按flow继续执行
     */
    private boolean checkLoginState() {
        UserService userService = (UserService) ARouter.getInstance()
                .build("/router_module_login/service_login").navigation();
        // No login service, or no cached user, sends the user to login and stops the flow.
        if (userService != null && userService.getCacheUserInfo() != null) {
            CacheUserInfo userInfo = userService.getCacheUserInfo();
            // An expired refresh token takes precedence and calls reAuth. If only the
            // access token is expired, refreshToken is called. The observers are registered
            // first, and true makes navigateNext wait for the result.
            if (userInfo == null || userInfo.isExpired() || userInfo.isRefreshTokenExpired()) {
                observeAuthEvents();
                // Whichever call is made, true is returned and navigation waits for onReAuth or
                // onRefreshToken.
                if(userInfo.isRefreshTokenExpired()) {
                    userService.reAuth();
                } else if(userInfo.isExpired()) {
                    userService.refreshToken();
                }
                return true;
            }
        } else {
            goToLogin();
            return true;
        }
        return false;
    }

    private void observeAuthEvents() {
        LiveBus.get("lb_key_re_auth", String.class)
                .observe(LauncherActivity.this, LauncherActivity.this::onReAuth);

        LiveBus.get("lb_key_refresh_token", String.class)
                .observe(LauncherActivity.this, LauncherActivity.this::onRefreshToken);
    }

    /**
     * 重新登陆
     */
    private void onReAuth(String result) {
        // A result starting with "0" opens main; any other result opens login.
        if (result.startsWith("0")) {
            goToMain();
        } else {
            goToLogin();
        }

    }

    /**
     * 自动刷新
     */
    private void onRefreshToken(String result) {
        // Same rule as onReAuth: a result starting with "0" opens main, otherwise login.
        if (result.startsWith("0")) {
            goToMain();
        } else {
            goToLogin();
        }
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * 记录启动开始时间，确保至少展示 MIN_DURATION 毫秒的启动页。
     */
    private static class SplashTimer {
        /**
         * Minimum splash time in milliseconds.
         */
        static final int MIN_DURATION = 500;
        long startTime = 0;

        /** 标记启动开始时间 */
        public void markStart() {
            startTime = System.currentTimeMillis();
        }

        /** 计算需要延迟的毫秒数 */
        public long remainingDelay() {
            long elapsed = System.currentTimeMillis() - startTime;
            // For example, 200 ms elapsed returns 300, and 500 ms or more returns 0, so the delay
            // is never negative. If markStart has not run, startTime is 0, elapsed is the whole
            // clock value, and the result is 0.
            return elapsed < MIN_DURATION ? MIN_DURATION - elapsed : 0;
        }
    }
}
