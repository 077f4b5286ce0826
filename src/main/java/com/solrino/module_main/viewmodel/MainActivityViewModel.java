/*
 * Holds the main screen's state in three lazily created LiveData values and runs start-up by
 * looking up routed services and calling them in a fixed order. initServices initialises the
 * modules, calls the push-token, logout and splash services, and publishes the login flag. It then
 * branches on the stored config string: an empty one goes to loadPlatform, and a non-empty one
 * runs checkVersion, applyUiConfig and syncMessages in that order. loadUnreadCount sums three
 * unread counts off the main thread and turns the total into the hasUnread flag.
 */
package com.solrino.module_main.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_main.service.UiConfigService;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.init.core.ModuleInitializer;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_base.service.AccountService;
import com.valrivel.lib_base.service.VersionService;
import com.valrivel.lib_base.service.PasswordService;
import com.valrivel.lib_base.service.SplashService;
import com.valrivel.lib_base.service.StartupDataService;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.storage.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivityViewModel extends BaseViewModel {

    /**
     * The constructor creates this through getMessage, so once the view model exists it is
     * non-null and starts as an empty string.
     */
    public MutableLiveData<String> message;

    /**
     * 是否已登录
     */
    private MutableLiveData<Boolean> loggedIn;

    /**
     * 是否有未读消息
     */
    private MutableLiveData<Boolean> hasUnread;

    public MainActivityViewModel(Application application) {
        super(application);
        getMessage();
    }

    /**
     * Creates the LiveData on the first call and seeds it with an empty string; later calls return
     * the same instance.
     */
    public MutableLiveData<String> getMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
            message.setValue("");
        }
        return message;
    }

    /**
     * Uses the same lazy pattern seeded with false; initServices later overwrites it with the
     * result of UserInfoUtils.isLoggedIn().
     */
    public MutableLiveData<Boolean> getLoggedIn() {
        if (loggedIn == null) {
            loggedIn = new MutableLiveData<>();
            loggedIn.setValue(false);
        }
        return loggedIn;
    }

    /**
     * Seeded with false; loadUnreadCount sets it to true only when the summed unread count is
     * above zero.
     */
    public MutableLiveData<Boolean> getHasUnread() {
        if (hasUnread == null) {
            hasUnread = new MutableLiveData<>();
            hasUnread.setValue(false);
        }
        return hasUnread;
    }

    /**
     * Goes through getMessage, so it works on a fresh field; because it uses setValue, it has to
     * be called from the main thread.
     */
    public void setMessage(String msg) {
        getMessage().setValue(msg);
    }

    /**
     * Every step sits in one try block, so an exception from any service call stops the remaining
     * steps and is only printed. For example, a throw in bindPushToken leaves loggedIn at its
     * earlier value and skips the config branch.
     */
    public void initServices() {
        try {
            ModuleInitializer.getInstance().init(getApplication(), AppConfig.getInstance().getConfig().isDebug());
            StartupDataService service = (StartupDataService) RouterHelper.navigate("/router_module_main/service_main");
            if (null != service) {
                service.bindPushToken();
            }
            PasswordService logOutService = (PasswordService) ARouter.getInstance()
                    .build("/router_module_contact/service_contact").navigation();
            if (null != logOutService) {
                logOutService.logout();
            }
            getLoggedIn().setValue(UserInfoUtils.isLoggedIn());
            SplashService splashDismissService = (SplashService) ARouter.getInstance()
                    .build("/router_module_im/service_chat").navigation();
            if (null != splashDismissService) {
                splashDismissService.showSplash();
            }

            // A missing key reads as empty and takes the loadPlatform branch. Only a non-empty
            // config runs the version check and then the UI config.
            String configInfo = SpUtils.getString("sp_bizpop_host_data", "");
            if (TextUtils.isEmpty(configInfo)) {
                if (service != null) {
                    service.loadPlatform();
                }
            } else {
                // 检查更新
                checkVersion();
                applyUiConfig(configInfo);
                syncMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将页面配置信息交给界面配置服务
     */
    public void applyUiConfig(String configInfo) {
        UiConfigService serviceUiConfig = (UiConfigService) ARouter.getInstance()
                .build("/router_module_uiconfig/service_uiconfig").navigation();
        serviceUiConfig.applyConfig(configInfo);
    }

    /**
     * 检查更新
     */
    public void checkVersion() {
        VersionService versionService = (VersionService) ARouter.getInstance()
                .build("/router_module_version/service_version").navigation();
        if (null != versionService) {
            versionService.checkVersion(AppConfig.getInstance().getConfig().getAppCode());
        }
    }

    /**
     * 通知消息服务
     */
    public void syncMessages() {
        AccountService service = (AccountService) ARouter.getInstance()
                .build("/router_module_message/service_message").navigation();
        service.onAccountChanged();
    }

    /**
     * 计算未读消息次数
     */
    public void loadUnreadCount() {
        // subscribeOn runs the queries on a new thread and observeOn delivers the result on the
        // main thread, which is where applyUnreadCount's setValue must run. The source emits once
        // and never completes; a failure in any query goes to the empty onError, so hasUnread
        // keeps its previous value.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int notifyMsgUnreadCount = AppDatabaseManager.getInstance().getNotifyMessageDao().getUnreadCount();
                int msgUnreadCount = AppDatabaseManager.getInstance().getChatMessageDao().getUnreadCount();
                int customMsgUnreadCount = SpUtils.getInt("banCardUnReadMsgCount", 0);
                // Adds the notification, chat and stored custom counts; the custom count defaults
                // to 0 when its key is absent, so 2 + 3 + 0 = 5.
                emitter.onNext(notifyMsgUnreadCount + msgUnreadCount + customMsgUnreadCount);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer count) {
                applyUnreadCount(count);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void applyUnreadCount(Integer count) {
                // Any total above zero counts as unread: 5 gives true and 0 gives false.
                hasUnread.setValue(count > 0);
            }
        });
    }
}
