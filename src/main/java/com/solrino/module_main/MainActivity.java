/*
 * Main screen of the app: it builds bottom-navigation tabs and ViewPager pages from a cached view
 * config, and routes incoming notification, push and call intents to other screens. At start it
 * registers push tags, reports analytics, starts the call socket service and, after a short delay,
 * checks whether the user's product suites are still granted. On each resume it may re-run a
 * weak-password check whose outcome is stored in SpUtils. Call and push data pass between launches
 * through one-shot SpUtils keys that are read and then cleared. Tab selection keeps the navigation
 * menu, the ViewPager, selectedTab and the view model's title message in step.
 */
package com.solrino.module_main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.lxj.xpopup.XPopup;
import com.umeng.message.entity.UMessage;
import com.solrino.module_main.adapter.ViewPagerAdapter;
import com.solrino.module_main.bean.CheckPasswordResult;
import com.solrino.module_main.bean.PdGrantResult;
import com.solrino.module_main.bus.ApplySkinEvent;
import com.solrino.module_main.constant.PushKeys;
import com.solrino.module_main.databinding.MainActivityMainBinding;
import com.solrino.module_main.net.api.PasswordApi;
import com.solrino.module_main.net.api.PdGrantApi;
import com.solrino.module_main.receiver.NotifyReceiver;
import com.solrino.module_main.ui.view.dialog.HomeUpdateDialog;
import com.solrino.module_main.ui.view.dialog.PdGrantDialog;
import com.solrino.module_main.ui.view.dialog.SimplePasswordDialog;
import com.solrino.module_main.viewmodel.MainActivityViewModel;
import com.solrino.module_web.video.LoginManager;
import com.valrivel.common.network.beans.NetErrorEvent;
import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.VersionInfoDetail;
import com.valrivel.lib_base.bean.ViewConfigBean;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.error.NetErrorHandler;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.net.host.PortalConfig;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.router.provider.FragmentFactory;
import com.valrivel.lib_base.router.manager.CacheManager;
import com.valrivel.lib_base.router.provider.LoginHelper;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.ActionUtils;
import com.valrivel.lib_base.util.DomainUtils;
import com.valrivel.lib_base.util.ReceiverUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.umeng.PushHelper;
import com.valrivel.umeng.message.MessageListener;
import com.valrivel.utils.ColorUtils;
import com.valrivel.utils.DateUtils;
import com.valrivel.utils.IconUtils;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.SoundPlayer;
import com.valrivel.utils.StatusBarUtils;
import com.valrivel.utils.ToastUtils;
import com.valrivel.vpush.util.ServiceLauncher;
import com.renlavik.module_call.service.CallWebSocketService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the router path "/Main/MainActivity" so other modules can open it by path
 * rather than by class.
 */
@Route(path = "/Main/MainActivity")
public class MainActivity extends BaseMvvmActivity<MainActivityMainBinding, MainActivityViewModel> {


    /**
     * Back presses since the last onResume: 0 means the next press shows a hint toast, 1 means the
     * next press finishes the activity.
     */
    int pressBackCount = 0;
    /**
     * Current page position, written by page changes and intents and saved across recreation under
     * the "index" key.
     */
    private int selectedTab = 0;
    /**
     * SpUtils key for the flag that makes every onResume repeat the weak-password check until the
     * server stops answering "1".
     */
    private static final String forceUpdatePasswordKey = "isForceUpdatePassword";
    /**
     * Tab definitions from CacheManager, loaded in initView; entries are matched to menu items
     * through each item's order.
     */
    ViewConfigBean viewConfig;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Dot view attached to one navigation item; its visibility follows the view model's unread
     * flag.
     */
    private View redDotView;
    /**
     * True only when the launch intent came from the login screen; consumed by the first password
     * check and then cleared.
     */
    boolean fromLogin;
    /**
     * Receiver for the notify action; registered in onCreate and released in onDestroy.
     */
    NotifyReceiver notifyReceiver;


    @Override
    protected BaseViewModel createViewModel() {
        // Goes through obtainViewModel so the base class and onCreate share one cached instance.
        return obtainViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Status bar uses light icons on this screen; selectTab later switches the mode per tab
        // style.
        initStatusBar(this);
        setStatusBarDarkFont(false);
        binding.navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // A null tint list keeps the tab icons' own colours instead of the navigation view's tint.
        binding.navView.setItemIconTintList(null);
        binding.setViewModel(viewModel);
        //初始化一些服务
        obtainViewModel().initServices();
        // The receiver listens only for the action string given by ActionUtils, so other
        // broadcasts never reach it.
        notifyReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionUtils.getNotifyAction());
        ReceiverUtils.register(context, notifyReceiver, filter);
        // Network errors posted anywhere on the bus are shown by this activity while it is at
        // least started.
        LiveBus.get(NetErrorEvent.class).observe(this, event -> onNetError(event));

        CacheUserInfo userInfo = UserInfoUtils.getCurrentUserInfo();
        // Push tags are only set for a cached user; each value gets a prefix, e.g. area id 12
        // becomes the tag "areacode_12".
        if (userInfo != null) {
            String platform = "platform_" + SpUtils.getString("sp_bizpop_host_data", "");
            String areaCode = "areacode_" + userInfo.getAreaId();
            String userType = "user_type_" + userInfo.getUserType();
            String orgId = "school_id_" + userInfo.getOrgId();
            String gradeCode = "grade_code_" + userInfo.getGradeCode();
            String classId = "class_id_" + userInfo.getClassId();
            PushHelper.addTags(BaseApplication.getInstance(), platform, areaCode, userType, orgId, gradeCode, classId);
            // The alias is set only once a device token has been stored, so a first launch before
            // registration finishes gets tags but no alias.
            if (!TextUtils.isEmpty(SpUtils.getString("um_device_token", ""))) {
                PushHelper.setAlias(BaseApplication.getInstance(), userInfo.getUserName());
            }
        }

        // Read before the analytics block because the first-login event is sent only for launches
        // from the login screen.
        fromLogin = getIntent().getBooleanExtra("isFromLoginActivity", false);
        Analytics.onEvent("e_launch", null);
        if (fromLogin) {
            JSONObject loginProperty = new JSONObject();
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                loginProperty.put("loginTime", format.format(System.currentTimeMillis()));
                if (UserInfoUtils.getCurrentUserInfo() != null) {
                    loginProperty.put("areaId", UserInfoUtils.getCurrentUserInfo().getAreaId());
                    loginProperty.put("userType", UserInfoUtils.getCurrentUserInfo().getUserType());
                    String identity = "";
                    String userType = UserInfoUtils.getCurrentUserInfo().getUserType();
                    // Maps the stored user type to an identity label: "0" parent, "2" teacher, "3"
                    // manager, "4" student; any other value leaves it empty.
                    if (userType.equals("0")) {
                        identity = "parent";
                    } else if (userType.equals("2")) {
                        identity = "teacher";
                    } else if (userType.equals("3")) { //组织管理员
                        identity = "manager";
                    } else if (userType.equals("4")) {
                        identity = "student";
                    }
                    loginProperty.put("identity", identity);
                }
                loginProperty.put("source", "app");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.onEvent("e_login_first", loginProperty.toString());
        }
        Analytics.upload();
        Domain domain = DomainUtils.getDomain();
        // With no domain stored, neither the video report URL nor the portal URL is set.
        if (domain != null) {
            VideoService service = (VideoService) ARouter.getInstance().build("/router_module_video/service_video").navigation();
            service.setReportBaseUrl(domain.getPortal_url());
            PortalConfig.setPortalUrl(domain.getPortal_url());
        }
        // Sent on every start, whether or not the launch came from login.
        Analytics.report(1, UserInfoUtils.getUserName());
        // Relies on initView having already filled viewConfig and the menu, since it looks up a
        // tab view by menu position.
        addRedDot();
        // Call handling is only for the non-teacher build and a logged-in user; startCallService
        // runs first, so it sends the call values stored by an earlier launch, and
        // handlePushIntent then stores and handles this intent's values.
        if (!AppConfig.getInstance().getConfig().isTeacherApp()) {
            if (UserInfoUtils.isLoggedIn()) {
                startCallService();
                handlePushIntent();
            }
        }

        // Handles a push tapped while the app launches: the message type and url are read only
        // when the extras hold a "msgCenter" key and a value equal to "msgCenter"; otherwise
        // pushType stays -1 and handlePushMessage does nothing.
        PushHelper.setLaunchHandler(new MessageListener() {
            @Override
            public void onMessage(UMessage msg) {
                int pushType = -1;
                String url = null;
                if (msg.extra.containsKey("msgCenter") && msg.extra.containsValue("msgCenter")) {
                    for (Map.Entry<String, String> e : msg.extra.entrySet()) {
                        if (TextUtils.equals("msgType", String.valueOf(e.getKey()))) {
                            pushType = Integer.parseInt(String.valueOf(e.getValue()));
                        }
                        if (TextUtils.equals("url", String.valueOf(e.getKey()))) {
                            url = String.valueOf(e.getValue());
                        }
                    }
                }
                handlePushMessage(pushType, url);
            }
        });
        SoundPlayer.init(this);

        // The suite-grant check is delayed 1500 ms so its dialog appears after the first screen is
        // shown.
        new Handler().postDelayed(this::checkPdGrant, 1500);

    }

    private void onNetError(NetErrorEvent event) {
        // The report string from the event is what the error handler displays.
        NetErrorHandler.show(this, event.getReportString());
    }

    /**
     * Response body shaped like what checkPdGrant reads: a data object whose
     * prodSuitesStateUserList entries carry suitesState, tip and needTip; with these three entries
     * two need a tip and one has a state other than "0", so the non-forced, once-a-day dialog path
     * would be taken.
     */
    public static String sampleResponseJson = "{\n" +
                    "                    \"code\": \"200\",\n" +
                    "                    \"message\": \"操作成功\",\n" +
                    "                    \"data\":{\n" +
                    "                        \"username\": \"jz100000000000001\",\n" +
                    "                        \"bizUsername\": \"100000000000001\",\n" +
                    "                        \"userType\": \"0\",\n" +
                    "                        \"bizUserType\": \"4\",\n" +
                    "                        \"appFlg\": \"\",\n" +
                    "                        \"tip\": \"抱歉，您没有权限，您没有应用包！\",\n" +
                    "                        \"currentDate\": \"2022-02-28\",\n" +
                    "                        \"moduleCodeListGranted\": [],\n" +
                    "                        \"prodSuitesStateUserList\": [{\n" +
                    "                            \"suitesState\": 0,\n" +
                    "                            \"tip\": \"提示信息1提示信息1提示信息1\",\n" +
                    "                            \"needTip\": true\n" +
                    "                        },{\n" +
                    "                            \"suitesState\": 0,\n" +
                    "                            \"tip\": \"提示信息2提示信息2提示信息2\",\n" +
                    "                            \"needTip\": false\n" +
                    "                        }, {\n" +
                    "                            \"suitesState\": 1,\n" +
                    "                            \"tip\": \"提示信息3提示信息3提示信息3提示信息2提示信息2提示信息3提示信息3\",\n" +
                    "                            \"needTip\": true\n" +
                    "                        } ]\n" +
                    "                    }\n" +
                    "                }";


    private void addRedDot() {
        // Inflated without a parent so the layout params below decide its placement inside the tab
        // view.
        redDotView = LayoutInflater.from(this).inflate(R.layout.main_reddot_layout, null);
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) binding.navView.getChildAt(0);
        // The navigation view's first child is its menu view, whose children are the item views in
        // menu order; getTabIndex returns 0 when "hdxx" is not in the config, so the dot then sits
        // on the first tab.
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(getTabIndex("hdxx"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // FrameLayout margins are raw pixels, so the dot's offset from the top-right corner
        // changes with screen density.
        params.rightMargin = 60;
        params.topMargin = 20;
        itemView.addView(redDotView, params);
        // Observing with the activity as owner stops updates after destruction; a null value would
        // fail on unboxing.
        viewModel.getHasUnread().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasUnread) {
                updateRedDot(hasUnread);
            }

            public void updateRedDot(Boolean hasUnread) {
                redDotView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void startCallService() {
        Intent intent = new Intent();
        // Call info, push source and room id are read and then blanked in SpUtils so each stored
        // value reaches the service only once; the push extra is passed on but not cleared.
        String callInfo = SpUtils.getString(PushKeys.KEY_CALL_INFO, "");
        SpUtils.putString(PushKeys.KEY_CALL_INFO, "");
        intent.putExtra("calling", UserInfoUtils.getUserName());
        intent.putExtra("registerId", SpUtils.getString("push_reg_id", ""));
        intent.putExtra(PushKeys.KEY_CALL_INFO, callInfo);
        String pushSource = SpUtils.getString(PushKeys.KEY_PUSH_SOURCE, "");
        SpUtils.putString(PushKeys.KEY_PUSH_SOURCE, "");

        intent.putExtra(PushKeys.KEY_PUSH_SOURCE, pushSource);
        intent.putExtra(PushKeys.KEY_PUSH_EXTRA, SpUtils.getString(PushKeys.KEY_PUSH_EXTRA, ""));
        StudentDetailInfo stu = UserInfoUtils.getStudentDetail();

        // The school id extra is added only when a student detail is cached.
        if (stu != null) {
            intent.putExtra(PushKeys.KEY_SCHOOL_ID, stu.getSchoolId());
        }
        String roomId = SpUtils.getString("room_id", "");
        SpUtils.putString("room_id", "");
        intent.putExtra("room_id", roomId);
        intent.setClass(this, CallWebSocketService.class);
        // ServiceLauncher is used instead of a plain startService call so the start goes through
        // its compat handling.
        ServiceLauncher.startServiceCompat(this, intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // An "id" extra selects the tab whose config id matches it; without one, the numeric
            // "tabIndex" extra is used, defaulting to 0.
            String menuId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(menuId)) {
                selectedTab = getTabIndex(menuId);
            } else {
                int index = intent.getIntExtra("tabIndex", 0);
                // Out-of-range indexes leave the current tab and also skip the call and notify
                // handling below; e.g. with 4 menu items a tabIndex of 4 returns here.
                if (index < 0) {
                    return;
                }
                try {
                    if (index > (binding.navView.getMenu().size() - 1)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedTab = index;
            }
            selectTabByIndex(selectedTab);
            // Same gate as in onCreate: incoming calls are handled only for the non-teacher build
            // and a logged-in user.
            if (!AppConfig.getInstance().getConfig().isTeacherApp()) {
                if (UserInfoUtils.isLoggedIn()) {
                    handleCallIntent(intent);
                }
            }
            // Notification routing runs for every new intent, after the tab switch.
            handleNotifyIntent(intent);
        }

    }

    private void handlePushIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Pushes from vendor channels are told apart by a vendor action string or by the
            // "vpushscheme" scheme.
            String action = intent.getAction();
            String intentUri = intent.getScheme();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pushSource = bundle.getString(PushKeys.KEY_PUSH_SOURCE);
                // For a vendor push the call fields are copied into SpUtils so startCallService
                // and handleCallIntent can read them later.
                if ("com.coloros.push.demo.internal".equals(action) || "vpushscheme".equals(intentUri)) {
                    SpUtils.putString(PushKeys.KEY_PUSH_EXTRA, bundle.getString(PushKeys.KEY_PUSH_TARGET));
                    SpUtils.putString(PushKeys.KEY_PUSH_SOURCE, "bypush");
                    String roomId = intent.getStringExtra("room_id");
                    SpUtils.putString("room_id", roomId);
                    JSONObject json = new JSONObject();
                    try {
                        json.put(PushKeys.KEY_CALLER_ID, intent.getStringExtra(PushKeys.KEY_CALLER_ID));
                        json.put(PushKeys.KEY_CALL_USER, intent.getStringExtra(PushKeys.KEY_CALL_USER));
                        json.put(PushKeys.KEY_PUSH_TARGET, intent.getStringExtra(PushKeys.KEY_PUSH_TARGET));
                        json.put("room_id", intent.getStringExtra("room_id"));
                        json.put("name", intent.getStringExtra("name"));
                        json.put(PushKeys.KEY_CALL_MODE, intent.getStringExtra(PushKeys.KEY_CALL_MODE));
                        String callKind = intent.getStringExtra(PushKeys.KEY_CALL_KIND);
                        // The call info is saved and the source set to "bypush" only if the call
                        // kind parses as an integer; if it fails, pushSource keeps whatever the
                        // extras held.
                        json.put(PushKeys.KEY_CALL_KIND, Integer.parseInt(callKind));
                        SpUtils.putString(PushKeys.KEY_CALL_INFO, json.toString());
                        pushSource = "bypush";
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Logger.verbose("processIntent: " + json.toString());

                }
                // Either an extra already marked "bypush" or a vendor push parsed above leads
                // here; source and room id are cleared before the call screen is opened so they
                // are not handled twice.
                if ("bypush".equals(pushSource)) {
                    SpUtils.putString(PushKeys.KEY_PUSH_SOURCE, "");
                    SpUtils.putString("room_id", "");
                    handleCallIntent(intent);
                }
            }
        }
    }

    private void handleCallIntent(Intent intent) {
        // Without a cached user, the call cannot be matched to an account, so the app goes to
        // login and this screen closes.
        if (UserInfoUtils.getCurrentUserInfo() == null) {
            RouterHelper.navigate(this, "/Login/login");
            finish();
            return;
        }
        try {
            String action = intent.getAction();
            String intentUri = intent.getScheme();
            Bundle bundle = new Bundle();
            // Only calls addressed to the logged-in user name are handled; other calls are
            // ignored.
            if (intent.getStringExtra(PushKeys.KEY_CALL_USER) != null
                    && TextUtils.equals(UserInfoUtils.getUserName(), intent.getStringExtra(PushKeys.KEY_CALL_USER))) {
                //处理厂商通道
                if ("com.coloros.push.demo.internal".equals(action) || "vpushscheme".equals(intentUri)) {
                    // Vendor path: every call field comes straight from the intent extras, and the
                    // call kind is passed as an int.
                    SpUtils.putString(PushKeys.KEY_PUSH_EXTRA, intent.getStringExtra(PushKeys.KEY_PUSH_TARGET));
                    bundle.putString(PushKeys.KEY_CALLER_ID, intent.getStringExtra(PushKeys.KEY_CALLER_ID));
                    bundle.putString(PushKeys.KEY_CALL_USER, intent.getStringExtra(PushKeys.KEY_CALL_USER));
                    bundle.putString(PushKeys.KEY_PUSH_TARGET, intent.getStringExtra(PushKeys.KEY_PUSH_TARGET));
                    bundle.putString("room_id", intent.getStringExtra("room_id"));
                    bundle.putString("name", intent.getStringExtra("name"));
                    bundle.putString(PushKeys.KEY_CALL_MODE, intent.getStringExtra(PushKeys.KEY_CALL_MODE));
                    String callKind = intent.getStringExtra(PushKeys.KEY_CALL_KIND);
                    bundle.putInt(PushKeys.KEY_CALL_KIND, Integer.parseInt(callKind));
                    RouterHelper.navigate("/Call/CalledRTCActivity", bundle);
                } else {
                    // Other path: fields come from the call info JSON saved by handlePushIntent;
                    // an empty stored string makes the JSONObject constructor throw, so nothing
                    // opens.
                    String callInfo = SpUtils.getString(PushKeys.KEY_CALL_INFO, "");
                    JSONObject json = new JSONObject(callInfo);
                    if (!TextUtils.isEmpty(json.getString("room_id"))) {
                        SpUtils.putString(PushKeys.KEY_PUSH_EXTRA, json.getString(PushKeys.KEY_PUSH_TARGET));
                        bundle.putString(PushKeys.KEY_CALLER_ID, json.getString(PushKeys.KEY_CALLER_ID));
                        bundle.putString(PushKeys.KEY_CALL_USER, json.getString(PushKeys.KEY_CALL_USER));
                        bundle.putString("room_id", json.getString("room_id"));
                        bundle.putString("name", json.getString("name"));
                        bundle.putString(PushKeys.KEY_CALL_MODE, json.getString(PushKeys.KEY_CALL_MODE));
                        bundle.putInt(PushKeys.KEY_CALL_KIND, Integer.parseInt(json.getString(PushKeys.KEY_CALL_KIND)));
                        // NEW_TASK is added on this path, unlike the vendor path above.
                        RouterHelper.navigate("/Call/CalledRTCActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so the tab survives process death and recreation.
        outState.putInt("index", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("index", 0);
            // Tab 0 is already the default page, so only other tabs need to be re-selected.
            if (selectedTab != 0) {
                selectTabByIndex(selectedTab);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen restarts the press-twice-to-exit count.
        pressBackCount = 0;
        checkPasswordIfNeeded();
    }

    /**
     * 刷新首页消息
     */
    public void refreshMessages() {
        // The unread count result feeds the hasUnread flag that drives the red dot.
        viewModel.loadUnreadCount();
    }

    private int getTabIndex(String menuId) {
        // Returns the position of the matching entry in the config list, or 0 when the id is
        // empty, not found or no config is loaded.
        int index = 0;
        if (!TextUtils.isEmpty(menuId) && viewConfig != null && viewConfig.getData() != null) {
            List<ViewConfigBean.Data> data = viewConfig.getData();
            for (int i = 0; i < data.size(); i++) {
                if (menuId.equals(data.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void checkPasswordIfNeeded() {
        // A login launch always checks once and then drops fromLogin, so later resumes fall back
        // to the stored flag.
        if (fromLogin) {//从登录进来，强制检查密码
            checkSimplePassword();
            fromLogin = false;
        } else {
            // The flag is true only when the last check returned "1", so a forced weak password is
            // rechecked on every resume until the server answers otherwise.
            boolean force = SpUtils.getBoolean(forceUpdatePasswordKey, false);
            if (force) { //上次检查密码时是弱口令
                checkSimplePassword();//再检查一次，是否是弱口令
            }
        }
    }

    private void checkSimplePassword() {

        // Runs the request off the main thread and handles the result on it, since it may show a
        // dialog.
        PasswordApi.getInstance()
                .checkPassword()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<CheckPasswordResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CheckPasswordResult checkPasswordResult) {
                        handleResult(checkPasswordResult);
                    }

                    private void handleResult(CheckPasswordResult result) {
                        String data = result.getData();
                        Logger.debug("checkSimplePassword::" + result.getData());

                        // "1" shows the forced dialog and keeps the recheck flag; "2" shows the
                        // optional dialog and clears it; any other value only clears it.
                        if (data.equals("1")) { //1，强制修改弱口令；2 非强制；
                            showSimplePasswordDialog(true);
                            SpUtils.putBoolean(forceUpdatePasswordKey, true);
                        } else if (data.equals("2")) {
                            showSimplePasswordDialog(false);
                            SpUtils.putBoolean(forceUpdatePasswordKey, false);
                        } else {
                            SpUtils.putBoolean(forceUpdatePasswordKey, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the stored flag is left unchanged, so a forced recheck stays
                        // pending.
                        Logger.debug("checkSimplePassword::error::" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void showSimplePasswordDialog(boolean isSimple) {
        SimplePasswordDialog dialog = new SimplePasswordDialog(MainActivity.this, isSimple);
        // Back press and outside touches cannot close the dialog; only its own controls can.
        new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press only warns; the second one finishes; both return false so the
            // default back handling never runs.
            if (pressBackCount == 0) {
                ToastUtils.show(getString(R.string.main_first_press_back));
                pressBackCount++;
            } else if (pressBackCount == 1) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate and drops the reference so it is not
        // released twice.
        if (notifyReceiver != null) {
            unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }

    }

    protected MainActivityViewModel obtainViewModel() {
        // AndroidViewModelFactory gives the view model the application; the provider returns the
        // same instance for this activity while it lives.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                    .get(MainActivityViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Other screens observe this event to restyle themselves after the skin changes.
        LiveBus.get(ApplySkinEvent.class).post(new ApplySkinEvent(""));
    }



    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_main;
    }

    @Override
    public void initView() {
        // The config must be loaded before initTabs, which builds the menu and pages from it.
        viewConfig = CacheManager.getInstance().getViewConfig(this);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        initTabs();
        // Keeps every page alive so switching tabs does not rebuild fragments; e.g. 5 pages give a
        // limit of 4.
        binding.viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount() - 1);
        binding.viewPager.setAdapter(viewPagerAdapter);
        binding.navView.setOnNavigationItemSelectedListener(item -> onTabSelected(item));
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                MenuItem menuItem = binding.navView.getMenu().getItem(position);
                menuItem.setChecked(true);
                viewModel.setMessage(String.valueOf(menuItem.getTitle()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewModel.setMessage(String.valueOf(binding.navView.getMenu().getItem(0).getTitle()));
        StatusBarUtils.setColor(this, ColorUtils.getColor(R.color.white));
        LiveBus.get("lb_key_version_info", String.class).observe(this, s -> handleVersionInfo(s));
        //刷新消息
        LiveBus.get(MessageEvent.class).observe(this, event -> refreshMessageBadge(event));
        // Passing null makes it read the launch intent, so a notification that started the
        // activity is routed once the views exist.
        handleNotifyIntent(null);
    }

    private boolean onTabSelected(MenuItem item) {
        // The return value tells the navigation view whether to mark the item as selected.
        return selectTab(item);
    }


    private void handleVersionInfo(String data) {
        VersionInfoDetail detail = JsonUtils.fromJson(data, VersionInfoDetail.class);
        // The update dialog shows only while the item with id 0, the first page added, is
        // selected.
        if (binding.navView.getSelectedItemId() == 0) {
            showHomeUpdateDialog(detail.getData().getVersion(), detail.getData().getPublishText(), detail.getData().getApkUrl(), detail.getData().isForceUpdate());
        }
    }


    private void refreshMessageBadge(MessageEvent event) {
        refreshMessages();

    }


    private void handleNotifyIntent(Intent intent) {
        int msgType;
        if (intent == null) {
            // Without an intent argument the launch intent is used; a missing "msgType" extra
            // gives -1, which means nothing to route.
            msgType = getIntent().getIntExtra("msgType", -1);
        } else {
            msgType = intent.getIntExtra("msgType", -1);
        }
        if (msgType != -1) {
            //收到通知
            if (msgType == 1) {
                RouterHelper.navigate("/NOTIFY/NotifyActivity");
                //收到消息
            } else if (msgType == 14) {
                Intent source = intent == null ? getIntent() : intent;
                ARouter.getInstance().build("/Web/common")
                        .withString("url", source.getStringExtra("url")).navigation();
            } else {
                ARouter.getInstance().build("/MESSAGE/MessageCenterActivity").withBoolean("push", true).navigation();
            }
        }
    }

    private void handlePushMessage(int msgType,String url) {
        // Same routing as handleNotifyIntent, but with the type and url taken from a push message
        // rather than an intent.
        if (msgType != -1) {
            //收到通知
            if (msgType == 1) {
                RouterHelper.navigate("/NOTIFY/NotifyActivity");
                //收到消息
            } else if (msgType == 14) {
                ARouter.getInstance().build("/Web/common")
                        .withString("url", url).navigation();
            } else {
                ARouter.getInstance().build("/MESSAGE/MessageCenterActivity").withBoolean("push", true).navigation();
            }
        }
    }

    /**
     * @param message        版本更新信息
     */
    private void showHomeUpdateDialog(String version, String message, String url, boolean forceUpdate) {
        HomeUpdateDialog dialog = new HomeUpdateDialog(this);
        dialog.setApkUrl(url).setVersion(version).setContent(message).setForceUpdate(forceUpdate);
        // The dialog is destroyed on dismiss, so each version notice builds a new one.
        new XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(dialog).show();
    }

    private void initTabs() {
        if (viewConfig != null && viewConfig.getData() != null) {
            for (int i = 0; i < viewConfig.getData().size(); i++) {
                ViewConfigBean.Data data = viewConfig.getData().get(i);
                // Entries whose path gives no fragment get no menu item and no page.
                Fragment fragment = FragmentFactory.create(data.getPath(), data.getParam());

                if (fragment != null) {

                    // Each item's id is the menu size at the time it is added, so ids run 0,1,2
                    // and match adapter positions, while its order is the config index; e.g.
                    // entries A, B, C with no fragment for B give A id 0 order 0 and C id 1 order
                    // 2.
                    binding.navView.getMenu().add(0, binding.navView.getMenu().size(),
                            i, data.getTitle());
                    binding.navView.getMenu().getItem((binding.navView.getMenu().size() - 1)).setIcon(IconUtils.
                            getDrawable(data.getIcon()));
                    viewPagerAdapter.addFragment(fragment);
                }

            }
        }
        for (int i = 0; i < binding.navView.getMenu().size(); i++) {
            // Looks up each item view by the same ids and consumes long clicks on it, so nothing
            // else reacts to a long press on a tab.
            binding.navView.findViewById(i).setOnLongClickListener(view -> onTabLongClick(view));
        }
    }

    private boolean onTabLongClick(View v) {
        return true;
    }

    @Override
    public void initObservers() {
        // The payload is ignored; a user-detail update only re-reads the login state.
        LiveBus.get("lb_key_user_detail_info", String.class).observe(this, s -> refreshUserDetail(s));
        //登录状态改变时刷新数据
        viewModel.getLoggedIn().observe(this, loggedIn -> onLoginChanged(loggedIn));
        // MessageEvent has three observers here and in initView, so one event refreshes the unread
        // count twice and also checks for type 13.
        LiveBus.get(MessageEvent.class).observe(this, event -> onWebMessage(event));
        LiveBus.get("lb_key_platform_code", String.class).observe(this, s -> onPlatformCodeChanged(s));
        LiveBus.get("lb_key_user_switch_role", String.class).observe(this, s -> onRoleSwitched(s));
        LiveBus.get(MessageEvent.class).observe(this, event -> onMessageEvent(event));
    }

    @Override
    public void initData() {

    }

    private void refreshUserDetail(String result) {
        // Pushes the current login state through the LiveData so onLoginChanged runs with it.
        viewModel.getLoggedIn().setValue(LoginHelper.getInstance().isLoggedIn());
    }

    private static void onLoginChanged(Boolean loggedIn) {
        // A null value would fail on unboxing; false does nothing.
        if (loggedIn) {
            LoginHelper.getInstance().checkLogin();
        }
    }

    private static void onWebMessage(MessageEvent event) {
        // Only message type 13 is passed on to LoginManager.
        if (13 == event.getMessageType()) {
            LoginManager.onMessageReceived();
        }
    }

    private void onPlatformCodeChanged(String data) {
        // A platform change re-runs the version check, applies the UI config for the new platform
        // code and re-syncs messages.
        viewModel.checkVersion();
        viewModel.applyUiConfig(data);
        viewModel.syncMessages();
    }

    private void onRoleSwitched(String loginJson) {
        // The login JSON is not used; the UI config is re-applied for the stored platform code.
        String platform = SpUtils.getString("sp_bizpop_host_data", "");
        viewModel.applyUiConfig(platform);
    }

    private void onMessageEvent(MessageEvent event) {
        refreshMessages();
    }

    private boolean selectTab(MenuItem menuItem) {
        // The item id is the ViewPager position and the order is the index into the config list;
        // initTabs sets both.
        int id = menuItem.getItemId();
        int index = menuItem.getOrder();
        ViewConfigBean.Data data = viewConfig.getData().get(index);
        String style = "";
        if (data != null && !TextUtils.isEmpty(data.getStyle())) {
            style = data.getStyle();
        }
        // For an entry that needs login, a true result from checkLogin stops the switch and
        // returns false, so the navigation view does not mark the item.
        if (data != null && data.isLogin() && LoginHelper.getInstance().checkLogin()) {
            //强制登录的都跳转到登录
            return false;
        }
        binding.viewPager.setCurrentItem(id);

        // Tabs whose style contains "fullscreen" use status bar mode 0; all others use mode 1.
        if (style.contains("fullscreen")) {
            setStatusBarMode(0);
        } else {
            setStatusBarMode(1);
        }

        viewModel.setMessage(String.valueOf(menuItem.getTitle()));
        return true;
    }


    public void selectTabByIndex(int index) {
        // The index is a menu position; this does not check the item itself, and onPageSelected
        // marks it after the page changes.
        selectTab(binding.navView.getMenu().getItem(index));
    }


    private void checkPdGrant() {
        // Same threading as the password check: the request runs on a new thread and the dialog is
        // shown on the main thread.
        PdGrantApi.getService().checkPdGrant().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<PdGrantResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PdGrantResult pdGrantResult) {
                        handleResult(pdGrantResult);
                    }

                    private void handleResult(PdGrantResult result) {
                        try {
                            Logger.debug(new Object[]{"checkPdGranted::" + result.getCode()});
                            Logger.debug(new Object[]{"checkPdGranted::" + result.getMessage()});
                            List<PdGrantResult.Data.ProdListBean> prodSuitesStateUserList = result.getData().getProdSuitesStateUserList();
                            // A missing or empty suite list means nothing to report, and the app
                            // is used as normal.
                            if (prodSuitesStateUserList == null || prodSuitesStateUserList.size() == 0) {
                                //套餐为空，正常使用
                                Logger.debug(new Object[]{"checkPdGranted::" + "套餐为空，正常使用"});
                            } else {
                                //判断套餐是否已过期,显示提示信息
                                boolean needTip = false; //套餐需要提示
                                // First pass: does any suite ask for a tip at all; without one, no
                                // dialog is shown.
                                for (int i = 0; i < prodSuitesStateUserList.size(); i++) {
                                    PdGrantResult.Data.ProdListBean prodListBean = prodSuitesStateUserList.get(i);
                                    if (prodListBean.isNeedTip()) {
                                        needTip = true;
                                        break;
                                    }
                                }
                                if (needTip) {

                                    // Tips of every suite with needTip are joined, each followed
                                    // by "<br>", e.g. tips A and C give "A<br>C<br>".
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < prodSuitesStateUserList.size(); i++) {
                                        PdGrantResult.Data.ProdListBean prodListBean = prodSuitesStateUserList.get(i);
                                        if (prodListBean.isNeedTip()) {//是否显示提示消息
                                            String str = prodListBean.getTip();
                                            sb.append(str + "<br>");
                                        }
                                    }
                                    boolean useState = false; //不允许使用
                                    // The account counts as usable when any suite has a state
                                    // other than "0"; only when all are "0" does the forced dialog
                                    // show.
                                    for (int i = 0; i < prodSuitesStateUserList.size(); i++) {
                                        PdGrantResult.Data.ProdListBean prodListBean = prodSuitesStateUserList.get(i);
                                        //是否可以使用；0 不可使用，其他可以使用
                                        if (!prodListBean.getSuitesState().equals("0")) {
                                            useState = true;
                                            break;
                                        }
                                    }
                                    Logger.debug(new Object[]{"checkPdGranted::" + "needTip:" + needTip + ";" + "useState:" + useState});

                                    showPdGrantDialog(sb.toString(), useState);

                                } else {
                                    //不需要提示
                                    Logger.debug(new Object[]{"checkPdGranted::" + "needTip:" + needTip + ";" + "不需要提示"});
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.debug(new Object[]{"checkPdGranted::" + "exception:" + e.getMessage()});
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(new Object[]{"checkPdGranted::" + "onError::" + e.toString()});
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private void showPdGrantDialog(String message, boolean userState) {
        CacheUserInfo userInfo = UserInfoUtils.getCurrentUserInfo();
        // Without a user name, neither dialog is shown.
        String userName = userInfo.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // Not usable: the dialog is shown on every check, whichever account is logged in.
        if (!userState) {
            Logger.info(new Object[]{"checkPdGranted::" + "userState:" + userState + ";" + "-强制弹窗"});
            //false 强制弹窗不需要考虑账号切换的问题，直接弹就行
            showPdGrantDialog(context, message);
        } else { //可以使用，是否每天弹一次
            Logger.info(new Object[]{"checkPdGranted::" + "userState:" + userState + ";" + "-非强制弹窗"});
            // Usable: the dialog appears at most once per user per day, decided from the user name
            // and time saved by showPdGrantDialogOnce.
            long currentTime = System.currentTimeMillis();
            //sp保存每次弹窗时间，根据日期判断当前是否已经弹窗
            String lastPdGrantJson = SpUtils.getString("sp_pdgrant_dialog_time", "");
            if (TextUtils.isEmpty(lastPdGrantJson)) { //从未弹窗
                showPdGrantDialogOnce(userName, message);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(lastPdGrantJson);
                    long lastTime = jsonObject.getLong("lastTime");
                    String lastUserName = jsonObject.getString("userName");
                    // Shows again when the saved user differs or the saved time falls on another
                    // day; e.g. a dialog shown yesterday to the same user shows again today.
                    if (!lastUserName.equals(userName) || !DateUtils.isSameDay(currentTime, lastTime)) { //账号已切换 || 不是当日
                        showPdGrantDialogOnce(userName, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showPdGrantDialog(Context context, String message) {
        // Cannot be dismissed by back or outside touch; confirming is the only way out.
        PdGrantDialog dialog = new PdGrantDialog(context, message);
        dialog.setConfimListener(new PdGrantDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                //用户被标记使用期限过期，退出账号，重新登录
                UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
                if (userService != null) {
                    userService.logout(MainActivity.this.context);
                }
            }
        });
        new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(dialog).show();
    }

    private void showPdGrantDialogOnce(String userName, String message) {
        // Confirming only closes this dialog; the user keeps using the app.
        PdGrantDialog dialog = new PdGrantDialog(context, message);
        dialog.setConfimListener(new PdGrantDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog).show();
        // The user and time are saved as soon as the dialog is shown, not when it is confirmed, so
        // it counts as shown for today either way.
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", userName);
            obj.put("lastTime", System.currentTimeMillis());
            SpUtils.putString("sp_pdgrant_dialog_time", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
