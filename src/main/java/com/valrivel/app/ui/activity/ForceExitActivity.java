/*
 * Shows a dialog-style screen with the tip text from the intent. The user can leave only through
 * the OK button, which calls the login service's logout. Outside touches and the back key are both
 * swallowed.
 */
package com.valrivel.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.app.R;
import com.valrivel.lib_base.service.UserService;

public class ForceExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_dialog);
        setFinishOnTouchOutside(false);
        showTip();
    }

    private void showTip() {
        String tip = "";
        // With no extras, or an empty tip, the layout's own text stays in tvTip.
        if(getIntent().getExtras()!=null) {
            tip = getIntent().getExtras().getString("tip");
        }

        if (!TextUtils.isEmpty(tip)) {
            TextView tvTip = findViewById(R.id.tvTip);
            tvTip.setText(tip);
        }
    }

    /**
     * This method is bound from the layout. Any view other than btnOk does nothing, and if the
     * login service is not found the screen stays open.
     */
    public void onClick(View v) {
        if (R.id.btnOk == v.getId()) {
            UserService userService = (UserService) ARouter.getInstance()
                    .build("/router_module_login/service_login").navigation();
            if (userService != null) {
                userService.logout(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is consumed, so the screen cannot be dismissed without pressing OK.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:return super.onKeyDown(keyCode,event);
        }
    }
}
