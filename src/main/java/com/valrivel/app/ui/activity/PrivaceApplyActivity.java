/*
 * Shows the privacy statement with tappable agreement links. On agree, it records consent and
 * makes sure storage write permission is held before initialising push and moving on. Each path
 * that continues posts message 0, and the handler then picks the guide, login or main screen from
 * stored preferences and finishes this screen. Denying the permission, or declining the
 * explanation dialog, still continues, only without initialising push; cancel just finishes the
 * screen.
 */
package com.valrivel.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.app.R;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.router.action.WebPageLauncher;
import com.valrivel.lib_base.util.AgreementUtils;
import com.valrivel.lib_base.util.LinkSpanUtils;
import com.valrivel.lib_widget.NoUnderLineSpan;
import com.valrivel.lib_widget.dialog.ConfirmPopupView;
import com.valrivel.utils.PermissionUtils;
import com.valrivel.utils.StringUtils;
import com.valrivel.utils.ColorUtils;
import com.valrivel.vpush.util.Logger;

/**
 * <pre>
 *     desc   : 隐私声明申明界面
 * </pre>
 */
public class PrivaceApplyActivity extends BaseActivity {

    /**
     * The only permission checked on agree and requested afterwards.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Message 0 is the single exit point of the consent flow; navigation and finish happen
     * together, so this screen leaves the back stack.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                navigateAfterPrivacy();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privace_apply);
        setupPrivacyText();
    }

    private void setupPrivacyText() {
        TextView tvContent = findViewById(R.id.tv_content);
        // The statement text is turned into a span with clickable agreement, privacy and extra
        // links.
        SpannableString contentLinkTarget = buildPrivacySpan(getString(R.string.privace_desc));
        tvContent.setText(contentLinkTarget);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour LinkMovementMethod would draw over a pressed
        // link.
        tvContent.setHighlightColor(ColorUtils.getColor(R.color.transparent));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //授权后返回结果
        if (requestCode == PermissionUtils.REQUEST_CODE_SETTINGS) {
            // Returning from the settings page runs the request again, this time with the
            // one-second delay.
            Logger.debug("isGrant:授权后返回结果");
            requestPermissions(true);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_agree) {
            onAgreeClicked();
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void onAgreeClicked() {
        // Consent is stored before the permission check, so a later denial does not undo it.
        PrivacyManager.getInstance().setPrivacyAllowed(true);
        boolean hasPermissions = PrivacyManager.getInstance().hasPermissions(this, permissions);
        if (!hasPermissions) {
            // Without the permission, an explanation dialog comes first; its confirm button leads
            // on to the system request.
            showStoragePermissionDialog();
        } else {
            initSdk();
            handler.sendEmptyMessage(0);
        }
    }

    private void requestPermissions(boolean delay) {
        // The delay is 1000 ms after returning from settings and 10 ms when coming from the
        // dialog; the request runs on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.getInstance().request(PrivaceApplyActivity.this, permissions, false, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGrant() {
                        // Push is initialised only when the permission is granted, then the flow
                        // continues.
                        initSdk();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onDenied() {
                        // Denial still continues to navigation, only without initialising push.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }, delay ? 1000 : 10);
    }

    private void initSdk() {
        PrivacyManager.getInstance().initPush(getApplication());
    }

    private void navigateAfterPrivacy() {
        // Follows the same order as LauncherActivity.navigateNext, minus its token check: first
        // use opens the guide, no stored user_info opens login, and otherwise main opens.
        if (SpUtils.getBoolean("sp_first_use", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (TextUtils.isEmpty(SpUtils.getString("user_info", ""))) {
            RouterHelper.navigate(PrivaceApplyActivity.this, "/Login/login");
        } else {
            RouterHelper.navigate(PrivaceApplyActivity.this, "/Main/MainActivity");
        }
    }

    // ==================== 隐私协议点击处理 ====================

    private NoUnderLineSpan.OnLinkClickListener linkClickListener = new NoUnderLineSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(String url, String title) {
            // A tapped link opens its URL in the web page launcher under the link's title.
            WebPageLauncher.getInstance().openWeb(url, title);
        }
    };

    private SpannableString buildPrivacySpan(String content) {
        // The teacher flag chooses which set of agreement, privacy and extra links goes into the
        // text.
        boolean isTeacher = AppConfig.getInstance().getConfig().isTeacherApp();
        return LinkSpanUtils.build(content, ColorUtils.getColor(R.color.color_text_default), linkClickListener,
                AgreementUtils.getAgreementLink(isTeacher), AgreementUtils.getPrivacyLink(isTeacher), AgreementUtils.getExtraLink(isTeacher));
    }

    // ==================== 存储权限申请 ====================

    private void showStoragePermissionDialog() {
        ConfirmPopupView confirm = new ConfirmPopupView(this);
        confirm.setTitleContent(StringUtils.getString(R.string.privace_storage_access),
                StringUtils.getString(R.string.privace_launcher_disk_desc));
        confirm.setConfirmText(StringUtils.getString(R.string.alert_dialog_ok));
        confirm.setListener(
                () -> dismissAndRecheck(confirm),
                () -> finishPrivacy());

        // The popup cannot be dismissed by back or an outside touch, so the user must pick one of
        // its two buttons; it is destroyed once dismissed.
        new com.lxj.xpopup.XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(confirm).show();
    }

    /**
     * 关闭弹窗后重新申请权限。
     */
    private void dismissAndRecheck(ConfirmPopupView confirm) {
        // The popup is closed first, then the permission request is posted with the short 10 ms
        // delay.
        confirm.dismiss();
        requestPermissions(false);
    }

    /**
     * 直接进入后续流程。
     */
    private void finishPrivacy() {
        // Declining skips the permission request and push set-up but still navigates onward.
        handler.sendEmptyMessage(0);
    }
}
