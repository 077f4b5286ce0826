/*
 * Shows one of two texts depending on the force flag, hides later when the change is forced, and
 * routes change to the account security screen.
 */
package com.solrino.module_main.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.core.CenterPopupView;
import com.solrino.module_main.R;

/**
 * Tells the user the password is weak and offers to change it (account security); when the change
 * is forced there is no "later".
 */
public class SimplePasswordDialog extends CenterPopupView {
    /**
     * Fixed at construction; it picks the text, decides whether later shows, and decides whether
     * change closes the popup.
     */
    private final boolean force;

    public SimplePasswordDialog(Context context, boolean force) {
        super(context);
        this.force = force;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_dialog_simple_password;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_password_tip)).setText(force ? R.string.main_password_weak_force : R.string.main_password_weak);
        View later = findViewById(R.id.tv_password_later);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        // The security screen is opened by router path. A forced dialog is not dismissed, so it is
        // still there when the user comes back, while an optional one closes.
        findViewById(R.id.tv_password_change).setOnClickListener(v -> {
            ARouter.getInstance().build("/Me/AccountSecurityActivity").navigation(getContext());
            if (!force) {
                dismiss();
            }
        });
    }
}
