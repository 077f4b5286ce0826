/*
 * Routes kick-out and forced-exit push messages. One msgType value goes through a login check that
 * can log the user out and open ForceExitActivity. Every other value is wrapped in a Runnable that
 * builds a PushDispatcher on PushTaskExecutor. The singleton is created eagerly and holds no state
 * of its own.
 */
package com.valrivel.app.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.util.LoginVerifier;
import com.valrivel.app.ui.activity.ForceExitActivity;
import com.valrivel.lib_base.service.UserService;

/**
 * 处理强制退出消息、踢人消息
 */
public class ForceExitManager{

    private static final ForceExitManager instance = new ForceExitManager();

    public static ForceExitManager getInstance() {
        return instance;
    }

    private ForceExitManager() {

    }

    /**
     * 处理消息
     * @param content
     * @param msgType
     */
    public void handlePushMessage(Context context, int msgType, String content) {
        // Only this one value takes the login-check path. Any other msgType is handed to
        // PushDispatcher, which reads the type again from the content JSON.
        if (19020702 == msgType) {
            //收到登录冲突，需要检测当前登录状态
            verifyLoginThenExit(context, content);
        } else {
            postDispatchTask(context, content);
        }
    }

    public void postDispatchTask(Context context, String content){
        try {
            Runnable dispatchTask = new Runnable() {

                @Override
                public void run() {
                    //通知处理
                    new PushDispatcher(context, content).dispatch();
                }
            };
            // Dispatch runs on the executor's thread, not the caller's. The catch here only covers
            // submitting the task; errors inside dispatch are caught by PushDispatcher itself.
            PushTaskExecutor.getInstance().execute(dispatchTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动验证当前登录的状态是否为有效状态，如果是则进行清除信息重新登录
     */
    public void verifyLoginThenExit(Context context, String content){
        long currentTimeMillis = System.currentTimeMillis();
        // The stored login info is verified against the current time. The listener acts only in
        // onVerified, so a check that does not pass leaves the user where they are.
        LoginVerifier.verify(LoginVerifier.getLoginInfo(), currentTimeMillis, new LoginVerifier.OnVerifiedListener() {
            @Override
            public void onVerified() {
                //清除信息，重新登录
                UserService userService = (UserService) ARouter.getInstance()
                        .build("/router_module_login/service_login").navigation();
                // The login service is looked up through ARouter and may be null; the exit screen
                // is still opened in that case.
                if (userService != null) {
                    userService.onLogout();
                }
                startForceExitActivity(context, content);
            }
        });
    }

    public void startForceExitActivity(Context context, String content){
        Intent intent = new Intent(context, ForceExitActivity.class);
        // NEW_TASK is required because context may not be an Activity, as with a context that
        // arrives with a push.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ForceExitActivity reads this "tip" extra as the message it displays.
        intent.putExtra("tip", content);
        context.startActivity(intent);
    }
}
