/*
 * Wires the settings screen. The view model comes from an activity-scoped ViewModelProvider,
 * initView hands it to the layout, and initObservers ties each switch's LiveData to a preference
 * key so every value it emits is written. onResume refreshes the remind time each time the screen
 * comes back.
 */
package com.solrino.module_me.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_me.R;
import com.solrino.module_me.databinding.MeActivitySettingBinding;
import com.solrino.module_me.viewmodel.SettingActivityViewModel;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.storage.SpUtils;

/**
 * The settings screen: the message ring, vibration and notification switches, playing over the
 * mobile network, the remind time, and the rows to the remind, account security, about and
 * repair tools screens and to logout, all bound to {@link SettingActivityViewModel}. A switch the
 * user toggles is stored under the key the view model reads it from.
 */
@Route(path = "/Me/SettingActivity")
public class SettingActivity extends BaseMvvmActivity<MeActivitySettingBinding, SettingActivityViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_setting;
    }

    @Override
    protected BaseViewModel createViewModel() {
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        return new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(SettingActivityViewModel.class);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.me_setting_title));
        // Handing over the view model lets the layout bind the switches and rows to it.
        binding.setVm(viewModel);
    }

    @Override
    public void initObservers() {
        super.initObservers();
        store(viewModel.getRingSwitch(), "push_ring_swith");
        store(viewModel.getVibrationSwitch(), "push_vibration_swith");
        store(viewModel.getNotifySwitch(), "push_notify_swith");
        store(viewModel.getMobilePlaySwitch(), "setting_mobile_play_switch");
    }

    private void store(LiveData<Boolean> checked, String key) {
        // A LiveData that already holds a value delivers it when the observer becomes active, so
        // the current state is written back when the screen starts; a null value is stored as
        // false.
        checked.observe(this, on -> SpUtils.putBoolean(key, Boolean.TRUE.equals(on)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view model reads the remind time once; the remind screen may have stored a new one.
        viewModel.getRemindTime().setValue(
                SpUtils.getString(RemindActivity.KEY_REMIND_TIME, getString(R.string.me_remind_never)));
    }
}
