/*
 * Shows the signed-in user's phone on the account security screen: initView sets the title and
 * writes the phone text read from UserInfoUtils into tvPhone.
 */
package com.solrino.module_me.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_me.R;
import com.solrino.module_me.databinding.MeActivityAccountSecurityBinding;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.util.UserInfoUtils;

/**
 * Account security: the signed-in user's phone number, masked.
 */
@Route(path = "/Me/AccountSecurityActivity")
public class AccountSecurityActivity extends BaseMvvmActivity<MeActivityAccountSecurityBinding, BaseViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_account_security;
    }

    /** The screen has no view model: the phone comes from the stored user. */
    @Override
    protected BaseViewModel createViewModel() {
        return null;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.me_setting_account_security));
        // The text is set once here and is not refreshed while the screen stays open, so a changed
        // phone shows on the next visit.
        binding.tvPhone.setText(UserInfoUtils.getMaskedPhone());
    }
}
