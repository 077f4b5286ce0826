/*
 * Centered XPopup dialog that shows a caller-supplied title, message and two button labels, with
 * an optional Glide-loaded image behind the dialog and behind each button. Each button dismisses
 * the dialog first and then calls its listener method.
 */
package com.valrivel.module_video.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrivel.module_video.R;

public class EventCommonDilaog extends CenterPopupView {


    /**
     * Each of the three URL fields may be null or empty; in that case its image view keeps
     * whatever the layout gives it.
     */
    String title, message,dialogBgUrl,okBgUrl,cancelBgUrl;
    String okText;

    public interface EventCommonDilaogListener {
        void onCancel();

        void onConfirm();
    }

    TextView okButton;
    TextView cancelButton;
    EventCommonDilaogListener listener;


    String cancelText;

    /**
     * The values are only stored here; the views are filled in onCreate. The listener is called
     * without a null check, so it must be non-null.
     */
    public EventCommonDilaog(Context context, String title, String message, String okText, String cancelText,
                             String dialogBgUrl,String okBgUrl,String cancelBgUrl,EventCommonDilaogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.dialogBgUrl = dialogBgUrl;
        this.okBgUrl = okBgUrl;
        this.cancelBgUrl = cancelBgUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_event_dialog_no_complete;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_text)).setText(message);
        cancelButton.setText(cancelText);
        okButton.setText(okText);

        //背景图
        if (!TextUtils.isEmpty(dialogBgUrl)){
            Glide.with(getContext()).load(dialogBgUrl).into((ImageView) findViewById(R.id.dialog_bg));
        }
        if (!TextUtils.isEmpty(cancelBgUrl)){
            Glide.with(getContext()).load(cancelBgUrl).into((ImageView) findViewById(R.id.igvCancelBg));
        }
        if (!TextUtils.isEmpty(okBgUrl)){
            Glide.with(getContext()).load(okBgUrl).into((ImageView) findViewById(R.id.igvOkBg));
        }


        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                listener.onCancel();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }

}
