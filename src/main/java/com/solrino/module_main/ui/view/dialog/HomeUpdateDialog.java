/*
 * A builder-style popup. The setters store the update's link, version, notes and forced flag, and
 * each returns the dialog for chaining. onCreate reads the stored values when the view is built,
 * so every setter must be called before the popup is shown.
 */
package com.solrino.module_main.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.solrino.module_main.R;

/**
 * Offers the app's new version: its number and notes; update opens the download, later closes
 * (not offered when the update is forced).
 */
public class HomeUpdateDialog extends CenterPopupView {
    private String apkUrl;
    private CharSequence version;
    private String content;
    private boolean forceUpdate;

    public HomeUpdateDialog(Context context) {
        super(context);
    }

    public HomeUpdateDialog setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public HomeUpdateDialog setVersion(CharSequence version) {
        this.version = version;
        return this;
    }

    public HomeUpdateDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public HomeUpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        // A forced update also cannot be closed with back or with a tap outside; together with the
        // hidden later button, this keeps the popup up.
        dismissOnBackPressed = !forceUpdate;
        dismissOnTouchOutside = !forceUpdate;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_dialog_update;
    }

    /**
     * Runs when the popup's view is built and reads the stored fields at that point; the version
     * is formatted into the main_update_version string.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_update_version)).setText(getContext().getString(R.string.main_update_version, version));
        ((TextView) findViewById(R.id.tv_update_content)).setText(content);
        View later = findViewById(R.id.tv_update_later);
        later.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        // Update hands the link to whatever app can view it, as a new task because the context
        // need not be an activity. The popup stays open afterwards.
        findViewById(R.id.tv_update_now).setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }
}
