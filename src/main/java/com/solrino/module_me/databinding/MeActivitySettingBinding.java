/*
 * Abstract binding for the settings screen. It holds the remind row, four Switches and five
 * TextViews as final fields set once by the constructor, plus the SettingActivityViewModel
 * variable. The subclass implements setVm and reads mVm both when it binds and when a view is
 * clicked or toggled.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.solrino.module_me.viewmodel.SettingActivityViewModel;

/**
 * Binding for me_activity_setting: the four switches (two-way on the view model's LiveData), the
 * remind time and the rows of the settings screen.
 */
public abstract class MeActivitySettingBinding extends ViewDataBinding {

    public final LinearLayout layoutRemind;

    public final Switch swMobilePlay;

    public final Switch swNotify;

    public final Switch swRing;

    public final Switch swVibration;

    public final TextView tvAbout;

    public final TextView tvAccountSecurity;

    public final TextView tvLogout;

    public final TextView tvRemindTime;

    public final TextView tvRepairTools;

    @Bindable
    protected SettingActivityViewModel mVm;

    protected MeActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       LinearLayout layoutRemind, Switch swMobilePlay, Switch swNotify,
                                       Switch swRing, Switch swVibration, TextView tvAbout,
                                       TextView tvAccountSecurity, TextView tvLogout, TextView tvRemindTime,
                                       TextView tvRepairTools) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutRemind = layoutRemind;
        this.swMobilePlay = swMobilePlay;
        this.swNotify = swNotify;
        this.swRing = swRing;
        this.swVibration = swVibration;
        this.tvAbout = tvAbout;
        this.tvAccountSecurity = tvAccountSecurity;
        this.tvLogout = tvLogout;
        this.tvRemindTime = tvRemindTime;
        this.tvRepairTools = tvRepairTools;
    }

    /**
     * Implemented by the subclass, which stores the model, marks it dirty and schedules a rebind.
     */
    public abstract void setVm(SettingActivityViewModel vm);

    /**
     * Returns whatever setVm last stored, or null before the first call.
     */
    public SettingActivityViewModel getVm() {
        return mVm;
    }
}
