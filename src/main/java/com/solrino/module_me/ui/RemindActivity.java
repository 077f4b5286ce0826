/*
 * Lets the user pick the remind time. initView turns the choices array into radio buttons and
 * checks the one matching the stored text. Only then does it attach a listener that writes the
 * chosen text under KEY_REMIND_TIME and closes the screen; the settings screen reads that value
 * back on resume.
 */
package com.solrino.module_me.ui;

import android.view.View;
import android.widget.RadioButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_me.R;
import com.solrino.module_me.databinding.MeActivitySettingRemindBinding;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.storage.SpUtils;

/**
 * The remind time: one choice of {@code me_remind_choices} (the first, "永不", is what the
 * settings show when nothing is stored). A choice is stored as its text and closes the screen.
 */
@Route(path = "/Me/RemindActivity")
public class RemindActivity extends BaseMvvmActivity<MeActivitySettingRemindBinding, BaseViewModel> {
    /** The preference the settings read the remind time from. */
    public static final String KEY_REMIND_TIME = "time_remind_lenth";

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_setting_remind;
    }

    /** The screen has no view model: it reads and writes the one preference itself. */
    @Override
    protected BaseViewModel createViewModel() {
        return null;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.me_setting_remind));
        // The array must hold at least one entry, since its first one is the default.
        String[] choices = getResources().getStringArray(R.array.me_remind_choices);
        String stored = SpUtils.getString(KEY_REMIND_TIME, choices[0]);
        for (String choice : choices) {
            RadioButton button = new RadioButton(this);
            // A distinct id per button lets the checked id be turned back into its button with
            // findViewById.
            button.setId(View.generateViewId());
            button.setText(choice);
            binding.rgRemind.addView(button);
            // A stored text that matches no choice leaves every button unchecked.
            if (choice.equals(stored)) {
                button.setChecked(true);
            }
        }
        // Attached after the loop, so checking the stored choice above neither stores it again nor
        // closes the screen.
        binding.rgRemind.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton chosen = group.findViewById(checkedId);
            SpUtils.putString(KEY_REMIND_TIME, chosen.getText().toString());
            finish();
        });
    }
}
