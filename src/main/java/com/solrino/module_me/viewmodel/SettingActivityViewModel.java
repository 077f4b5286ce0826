/*
 * Backs the settings screen. The open methods route to other pages by path through RouterHelper,
 * and the getters hand out LiveData for the switches and the remind time, seeded from values
 * stored through SpUtils. Each getter builds its LiveData on the first call and returns that same
 * instance afterwards, so every observer shares one holder. Storage is read only at that first
 * call. logout looks up the login service through ARouter and passes the application to it.
 */
package com.solrino.module_me.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_me.ui.RemindActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.storage.SpUtils;

public class SettingActivityViewModel extends BaseViewModel {

    public SettingActivityViewModel(Application application) {
        super(application);
    }


    public void openRemindPage() {
        RouterHelper.navigate("/Me/RemindActivity");
    }

    public void openAccountSecurity() {
        RouterHelper.navigate("/Me/AccountSecurityActivity");
    }

    public void openAboutPage() {
        RouterHelper.navigate("/Me/SettingAboutActivity");
    }

    /**
     * Each holder stays null until its getter first runs.
     */
    private MutableLiveData<Boolean> ringSwitch;
    private MutableLiveData<Boolean> vibrationSwitch;
    private MutableLiveData<Boolean> notifySwitch;
    private MutableLiveData<Boolean> mobilePlaySwitch;


    private MutableLiveData<String> remindTime;
    private MutableLiveData<String> remindLabel;


    /**
     * The first call reads "push_ring_swith", which defaults to true when nothing is stored. Later
     * calls return the cached LiveData without reading storage again, so a value written to
     * storage afterwards is not picked up here.
     */
    public MutableLiveData<Boolean> getRingSwitch() {
        if (ringSwitch == null) {
            ringSwitch = new MutableLiveData<>();
            ringSwitch.setValue(SpUtils.getBoolean("push_ring_swith", true));
        }
        return ringSwitch;
    }

    public MutableLiveData<Boolean> getVibrationSwitch() {
        if (vibrationSwitch == null) {
            vibrationSwitch = new MutableLiveData<>();
            vibrationSwitch.setValue(SpUtils.getBoolean("push_vibration_swith", true));
        }
        return vibrationSwitch;
    }

    public MutableLiveData<Boolean> getNotifySwitch() {
        if (notifySwitch == null) {
            notifySwitch = new MutableLiveData<>();
            notifySwitch.setValue(SpUtils.getBoolean("push_notify_swith", true));
        }
        return notifySwitch;
    }

    /**
     * Unlike the three push switches, this one defaults to false when nothing is stored.
     */
    public MutableLiveData<Boolean> getMobilePlaySwitch() {
        if (mobilePlaySwitch == null) {
            mobilePlaySwitch = new MutableLiveData<>();
            mobilePlaySwitch.setValue(SpUtils.getBoolean("setting_mobile_play_switch", false));
        }
        return mobilePlaySwitch;
    }

    /**
     * The storage key is the constant shared with RemindActivity. A fixed default text is shown
     * when no remind time has been saved.
     */
    public MutableLiveData<String> getRemindTime() {
        if (remindTime == null) {
            remindTime = new MutableLiveData<>();
            remindTime.setValue(SpUtils.getString(RemindActivity.KEY_REMIND_TIME, "永不"));
        }
        return remindTime;
    }


    /**
     * The service is resolved by route path on every call. If the lookup returns null, logout does
     * nothing and reports nothing.
     */
    public void logout() {
        // 通过路由获取登录服务
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        if (userService != null) {
            userService.logout(getApplication());
        }
    }

    public void openRepairTools() {
        RouterHelper.navigate("/Help/RepairToolsActivity");
    }
}
