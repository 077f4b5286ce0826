/*
 * Fills the about screen once in initView: the title, the app name from AppUtils, and a version
 * line built from the me_about_version format with the version name as its argument.
 */
package com.solrino.module_me.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_me.R;
import com.solrino.module_me.databinding.MeActivityAboutBinding;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.utils.AppUtils;

/**
 * About: the app's name and version.
 */
@Route(path = "/Me/SettingAboutActivity")
public class SettingAboutActivity extends BaseMvvmActivity<MeActivityAboutBinding, BaseViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_about;
    }

    /** The screen has no view model: name and version come from the package. */
    @Override
    protected BaseViewModel createViewModel() {
        return null;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.me_setting_about));
        binding.tvAppName.setText(AppUtils.getAppName());
        binding.tvVersion.setText(getString(R.string.me_about_version, AppUtils.getAppVersionName()));
    }
}
