/*
 * An XPopup centre dialog whose texts, button mode and listeners are stored by setters. The texts
 * and button mode are applied once in onCreate, when the layout's views exist, so those setters
 * must run before the popup is shown. The listeners are read only at click time, so setListener
 * may come later. A null button text keeps the layout's own label.
 */
package com.valrivel.lib_widget.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrivel.lib_widget.R;

/**
 * A centred dialog with a title, a text and a cancel and a confirm button (or the confirm button
 * alone). Either button closes the dialog and then tells its listener.
 */
public class ConfirmPopupView extends CenterPopupView {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private CharSequence title;
    private CharSequence content;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private boolean singleButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.widget_popup_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_popup_title);
        TextView contentView = findViewById(R.id.tv_popup_content);
        TextView cancelView = findViewById(R.id.tv_popup_cancel);
        TextView confirmView = findViewById(R.id.tv_popup_confirm);
        titleView.setText(title);
        contentView.setText(content);
        // Lets clickable spans in the content, such as NoUnderLineSpan links, respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
        // Only the cancel view is hidden; the confirm button keeps its place in the layout.
        if (singleButton) {
            cancelView.setVisibility(View.GONE);
        }
        confirmView.setOnClickListener(v -> {
            // In both buttons dismiss is called first, and the listener runs after it.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    /**
     * Both values are CharSequences, so styled or spanned text keeps its spans when it is set in
     * onCreate.
     */
    public void setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    /** Shows the confirm button alone. */
    public void setSingleButton() {
        singleButton = true;
    }

    /**
     * Either listener may be null; that button then just closes the dialog.
     */
    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }
}
