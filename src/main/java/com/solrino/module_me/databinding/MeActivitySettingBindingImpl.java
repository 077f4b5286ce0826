/*
 * Keeps the settings screen in step with a SettingActivityViewModel. Four switches are bound two
 * ways to Boolean LiveData, the remind time text is bound one way to a String LiveData, and five
 * rows call the view model when clicked. setVm and LiveData changes only set dirty bits and
 * request a rebind; executeBindings then takes the bits and redoes just the matching blocks.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.solrino.module_me.BR;
import com.solrino.module_me.viewmodel.SettingActivityViewModel;

/**
 * Local fields (observed LiveData): 0 ring, 1 vibration, 2 notify, 3 mobile play, 4 remind time.
 * Dirty bits: 0x1 to 0x10 those fields, 0x20 the view model replaced, 0x40 full rebind.
 */
public class MeActivitySettingBindingImpl extends MeActivitySettingBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap = null;

    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x40 instead
     * of OR-ing, so the first rebind is a full one.
     */
    private long mDirtyFlags = -1L;

    public MeActivitySettingBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 11 slots: the root plus the ten views tagged binding_1 to binding_10.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, includedLayouts, viewIdMap));
    }

    private MeActivitySettingBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Five local fields, one per LiveData. The views come from slots 1 ring, 2 vibration, 3
        // notify, 4 mobile play, 5 remind row, 6 remind time, 7 account security, 8 about, 9
        // repair tools and 10 logout.
        super(bindingComponent, view, 5, (LinearLayout) bindings[5], (Switch) bindings[4], (Switch) bindings[3],
                (Switch) bindings[1], (Switch) bindings[2], (TextView) bindings[8], (TextView) bindings[7],
                (TextView) bindings[10], (TextView) bindings[6], (TextView) bindings[9]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swRing.setTag(null);
        this.swVibration.setTag(null);
        this.swNotify.setTag(null);
        this.swMobilePlay.setTag(null);
        this.layoutRemind.setTag(null);
        this.tvRemindTime.setTag(null);
        this.tvAccountSecurity.setTag(null);
        this.tvAbout.setTag(null);
        this.tvRepairTools.setTag(null);
        this.tvLogout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the vm variable is known; any other id returns false and leaves the binding
        // unchanged.
        if (BR.vm == variableId) {
            setVm((SettingActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVm(SettingActivityViewModel vm) {
        this.mVm = vm;
        synchronized (this) {
            // The 0x20 bit makes the next executeBindings rebind all five LiveData from the new
            // model and move their registrations to it. It leaves the listeners alone, because
            // 0x40 is not set.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A LiveData change of field n marks bit n.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 5) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and the reset happen under one lock. A change that arrives while binding
            // therefore sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingActivityViewModel vm = mVm;
        // Each field is bound again when it changed, the view model changed or everything is dirty.
        if ((dirtyFlags & 0x61L) != 0) {
            // 0x61 is 0x40 | 0x20 | 0x1. For example, a ring change alone gives flags 0x1, which
            // matches this block and none of the others below.
            bindSwitch(0, vm == null ? null : vm.getRingSwitch(), swRing);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            bindSwitch(1, vm == null ? null : vm.getVibrationSwitch(), swVibration);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            bindSwitch(2, vm == null ? null : vm.getNotifySwitch(), swNotify);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            bindSwitch(3, vm == null ? null : vm.getMobilePlaySwitch(), swMobilePlay);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // A null model gives a null LiveData here, so field 4 gets no LiveData and the text is
            // set to null.
            MutableLiveData<String> remindTime = vm == null ? null : vm.getRemindTime();
            updateLiveDataRegistration(4, remindTime);
            TextViewBindingAdapter.setText(tvRemindTime, remindTime == null ? null : remindTime.getValue());
        }
        // Only the full-rebind bit attaches listeners. After a plain setVm (flags 0x20) the blocks
        // above run and this one is skipped, which is enough because every listener reads mVm when
        // fired.
        if ((dirtyFlags & 0x40L) != 0) {
            // No plain change listener is given, only the inverse listener, so toggling a switch
            // writes its state back to the view model.
            CompoundButtonBindingAdapter.setListeners(swRing, (CompoundButton.OnCheckedChangeListener) null, ringChanged);
            CompoundButtonBindingAdapter.setListeners(swVibration, (CompoundButton.OnCheckedChangeListener) null, vibrationChanged);
            CompoundButtonBindingAdapter.setListeners(swNotify, (CompoundButton.OnCheckedChangeListener) null, notifyChanged);
            CompoundButtonBindingAdapter.setListeners(swMobilePlay, (CompoundButton.OnCheckedChangeListener) null, mobilePlayChanged);
            // A null model at click time makes the click do nothing; the four rows below follow
            // the same rule.
            layoutRemind.setOnClickListener(v -> {
                SettingActivityViewModel clicked = mVm;
                if (clicked != null) {
                    clicked.openRemindPage();
                }
            });
            tvAccountSecurity.setOnClickListener(v -> {
                SettingActivityViewModel clicked = mVm;
                if (clicked != null) {
                    clicked.openAccountSecurity();
                }
            });
            tvAbout.setOnClickListener(v -> {
                SettingActivityViewModel clicked = mVm;
                if (clicked != null) {
                    clicked.openAboutPage();
                }
            });
            tvRepairTools.setOnClickListener(v -> {
                SettingActivityViewModel clicked = mVm;
                if (clicked != null) {
                    clicked.openRepairTools();
                }
            });
            tvLogout.setOnClickListener(v -> {
                SettingActivityViewModel clicked = mVm;
                if (clicked != null) {
                    clicked.logout();
                }
            });
        }
    }

    /**
     * Shared by the four switch blocks: it points local field localFieldId at the given LiveData,
     * then sets the switch from that LiveData's value.
     */
    private void bindSwitch(int localFieldId, MutableLiveData<Boolean> checked, Switch view) {
        updateLiveDataRegistration(localFieldId, checked);
        // safeUnbox turns a null LiveData or a null value into false, so an unset switch shows
        // unchecked.
        CompoundButtonBindingAdapter.setChecked(view, safeUnbox(checked == null ? null : checked.getValue()));
    }

    // The inverse listeners: a switch the user toggles writes its state back to the LiveData.
    private final InverseBindingListener ringChanged = () -> {
        // While field 0 is observed, the setValue below comes back through onFieldChange as bit 0
        // and schedules a rebind that sets swRing from the stored value.
        SettingActivityViewModel vm = mVm;
        if (vm != null) {
            vm.getRingSwitch().setValue(swRing.isChecked());
        }
    };

    private final InverseBindingListener vibrationChanged = () -> {
        SettingActivityViewModel vm = mVm;
        if (vm != null) {
            vm.getVibrationSwitch().setValue(swVibration.isChecked());
        }
    };

    private final InverseBindingListener notifyChanged = () -> {
        SettingActivityViewModel vm = mVm;
        if (vm != null) {
            vm.getNotifySwitch().setValue(swNotify.isChecked());
        }
    };

    private final InverseBindingListener mobilePlayChanged = () -> {
        SettingActivityViewModel vm = mVm;
        if (vm != null) {
            vm.getMobilePlaySwitch().setValue(swMobilePlay.isChecked());
        }
    };
}
