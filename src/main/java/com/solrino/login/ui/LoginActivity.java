/*
 * Runs the account-and-password login screen. A tap validates the input and calls
 * LoginRepository.login. On success, it stores the result, asks the login module's UserService to
 * fetch the user's detail, opens the main screen and closes itself. A failure only shows a toast
 * with the error's local message, leaving the screen open for another try.
 */
package com.solrino.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.R;
import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.utils.ToastUtils;

/**
 * The login screen: account and password; a login stores the result, fetches the user's detail
 * and opens the main screen.
 */
@Route(path = "/Login/login")
public class LoginActivity extends BaseActivity {
    private EditText accountView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        accountView = findViewById(R.id.et_login_account);
        passwordView = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed, but the password is sent exactly as typed, spaces included.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // Both fields are required; nothing is sent until both are filled.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.login_input_empty));
            return;
        }
        LoginRepository.getInstance().login(account, password)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean result) {
                        // Stored first, so the session exists before the detail fetch and the main
                        // screen start.
                        LoginRepository.getInstance().saveLoginResult(result, account);
                        // ARouter resolves the service by its path; the cast throws if that path
                        // is bound to another type.
                        UserService userService = (UserService) ARouter.getInstance()
                                .build("/router_module_login/service_login").navigation();
                        userService.fetchUserDetail();
                        ARouter.getInstance().build("/Main/MainActivity")
                                .withBoolean("isFromLoginActivity", true)
                                .navigation(LoginActivity.this);
                        // Closing the login screen keeps it out of the back stack behind the main
                        // screen.
                        finish();
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        ToastUtils.show(e.getLocalMessage());
                    }
                });
    }
}
