/*
 * Controls the user privacy consent gate: a boolean flag in SpUtils that defaults to false, and a
 * popup shown until the user agrees. Agreeing dismisses the popup and stores true. Declining only
 * finishes the activity and stores nothing, so the popup is shown again on the next check. The
 * text shown comes from a lazily cached entity, which is parsed from JSON stored in SpUtils or
 * built from the default constants when nothing is stored. Separately, the class offers a
 * permission check and starts asynchronous push registration, storing the returned tokens.
 */
package com.solrino.login.privacy;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.umeng.analytics.MobclickAgent;
import com.solrino.login.bean.UserPrivacyEntity;
import com.solrino.login.ui.view.UserPrivacyPopupView;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.umeng.UmengInit;
import com.valrivel.umeng.message.StringListener;
import com.valrivel.utils.AppUtils;
import com.valrivel.utils.JsonUtils;

/**
 * Singleton that keeps the consent flag and the stored privacy entity in SpUtils.
 */
public class PrivacyManager {

    /**
     * Used only to build the fallback entity when no privacy JSON has been stored.
     */
    private static final String DEFAULT_PRIVACY_KEYWORDS = "20190918";
    private static final String DEFAULT_PRIVACY_TOPIC = "用户服务条款与隐私保护";
    private static final String DEFAULT_PRIVACY_DESCRIPTION =
            "我们于前述时间更新了<a href=\\\"http://cms.example/A01/protect/pravite.html\\\"><b>《用户隐私保护政策》</b></a>的相关内容。<b>本次更新的内容主要包括：</b>\\\\n" +
                    "<b>1、增加了我们公司的基本情况；</b>\\\\n" +
                    "<b>2、增加了《用户隐私保护政策》内容目录；</b>\\\\n" +
                    "<b>3、增加了“如何联系我们”内容，更为具体地阐述了我们的联系通道；</b>\\\\n" +
                    "<b>4、修订了我们如何收集和使用您的个人信息内容；修订了您对个人信息享有的控制权限。</b>\\\\n" +
                    "请您在使用/继续使用示例公司的产品与/或服务前仔细阅读和充分理解全文，并在同意全部内容后使用/继续使用。";

    /**
     * Despite the name, the value under this key is the whole entity serialized to JSON by
     * savePrivacyEntity and parsed back by loadPrivacyEntity.
     */
    public static final String KEY_PRIVACY_VERSION = "user_privacy_version";//隐私版本号
    public static final String KEY_PRIVACY_ALLOWED = "user_privacy_allowed";//是否允许隐私

    /**
     * Filled on first access. If parsing yields null, it stays null and the next call tries again.
     */
    private UserPrivacyEntity cachedEntity;//隐私缓存

    /**
     * volatile is what makes the double-checked locking in getInstance see a fully constructed
     * object from other threads.
     */
    private volatile static PrivacyManager instance;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }

        return instance;
    }

    /**
     * 用户隐私弹窗
     */
    public void showPrivacyIfNeeded(Activity activity) {
        boolean isPrivacyAllowed = getInstance().isPrivacyAllowed();

        //如果没有同意，则显示弹窗询问
        if (!isPrivacyAllowed) {
            showPrivacyDialog(activity, getInstance().getPrivacyEntity());
        }
    }

    /**
     * 用户隐私是否允许
     */
    public boolean isPrivacyAllowed() {
        // Defaults to false, so a fresh install with nothing stored shows the dialog.
        return SpUtils.getBoolean(KEY_PRIVACY_ALLOWED, false);
    }

    public void setPrivacyAllowed(Boolean isAllowed) {
        SpUtils.putBoolean(KEY_PRIVACY_ALLOWED, isAllowed);
    }

    /**
     * 获取用户最新的隐私条款
     *
     * @return 隐私实体
     */
    public UserPrivacyEntity getPrivacyEntity() {
        if (cachedEntity == null)
            cachedEntity = loadPrivacyEntity();
        return cachedEntity;
    }

    private UserPrivacyEntity loadPrivacyEntity() {
        //加载本地缓存的隐声明版本
        String privacyJson = SpUtils.getString(KEY_PRIVACY_VERSION);
        //缓存为空，直接返回默认的隐私声明
        if (TextUtils.isEmpty(privacyJson)) {
            UserPrivacyEntity userPrivacyEntity = new UserPrivacyEntity();
            userPrivacyEntity.setKeywords(DEFAULT_PRIVACY_KEYWORDS);
            userPrivacyEntity.setTopic(DEFAULT_PRIVACY_TOPIC);
            // Each literal backslash-backslash-n sequence becomes <br>, then every remaining
            // backslash is stripped, so the escaped quotes around the link attribute become plain
            // quotes. The replacements must run in this order: stripping backslashes first would
            // leave bare n characters instead of line breaks.
            userPrivacyEntity.setDescription(DEFAULT_PRIVACY_DESCRIPTION
                    .replace("\\\\n", "<br>")
                    .replace("\\", ""));

            return userPrivacyEntity;
        } else {
            try {
                // Unparseable JSON logs the stack trace and returns null instead of falling back
                // to the default entity.
                return new Gson().fromJson(privacyJson, UserPrivacyEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 保存授权权限的版本号
     *
     * @param entity 隐私实体
     */
    private void savePrivacyEntity(UserPrivacyEntity entity) {
        String entityJson = JsonUtils.toJson(entity);
        SpUtils.putString(KEY_PRIVACY_VERSION, entityJson);
    }

    private void showPrivacyDialog(Activity activity, final UserPrivacyEntity entity) {
        //显示隐私弹窗
        final UserPrivacyPopupView popupView = new UserPrivacyPopupView(activity);
        popupView.setContent(entity.getTopic(), entity.getDescription());
        popupView.setConfirmText("确定");
        popupView.setCancelText("取消");

        popupView.setListeners(
                //如果已阅读隐私
                () -> onPrivacyAgreed(popupView),
                //如果不同意隐私
                () -> exitApp(activity)
        );

        // Back press and outside taps cannot close the popup, so only the two buttons end it. The
        // view is destroyed on dismiss, so each call builds a new one.
        new XPopup.Builder(activity).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(popupView).show();
    }

    private void onPrivacyAgreed(UserPrivacyPopupView popupView) {
        popupView.dismiss();

        // The flag is written only here, on explicit agreement.
        setPrivacyAllowed(true);
    }

    private static void exitApp(Activity activity) {
        //不同意隐私则无法使用应用，直接关闭
        activity.finish();
    }

    public boolean hasPermissions(Activity activity, String[] permissions) {
        boolean isHasPermission = false;
        // A null or empty array, or any exception from XXPermissions, yields false.
        if (permissions != null && permissions.length > 0) {
            try {
                isHasPermission = XXPermissions.isGranted(activity, permissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHasPermission;
    }

    /**
     * 初始化推送
     */
    public void initPush(Application context) {

        // Registration runs asynchronously and the callbacks store results in SpUtils. onOpen
        // saves the token as push_reg_id except in the teacher app, onClose saves the device
        // token, and onFail reports the message with the current user name.
        UmengInit.initAsync(context, new StringListener() {
            @Override
            public void onOpen(String token) {
                Logger.log(AppUtils.getAppName() + "  push_reg_id: " + token);
                if (!AppConfig.getInstance().getConfig().isTeacherApp()) {
                    SpUtils.putString("push_reg_id", token);
                }
            }

            @Override
            public void onClose(String deviceToken) {
                SpUtils.putString("um_device_token", deviceToken);
            }

            @Override
            public void onFail(String message) {
                MobclickAgent.reportError(context, "username:" + UserInfoUtils.getUserName() + "  " + message);
            }
        });
    }
}
