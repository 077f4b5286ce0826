/*
 * Shows the given message rendered as HTML and calls the confirm listener when confirm is tapped.
 */
package com.solrino.module_main.ui.view.dialog;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.solrino.module_main.R;

/**
 * The product-grant notice (HTML text) with one confirm button.
 */
public class PdGrantDialog extends CenterPopupView {

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Read in onCreate, so it is fixed at construction.
     */
    private final String message;
    private ConfirmListener confirmListener;

    public PdGrantDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * Can be set at any time before the tap; if none is set, confirm does nothing.
     */
    public void setConfimListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_dialog_pd_grant;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_pd_grant_message)).setText(Html.fromHtml(message));
        // The button does not dismiss the popup; closing it is left to the listener.
        findViewById(R.id.tv_pd_grant_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }
}
