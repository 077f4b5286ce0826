/*
 * Centered XPopup dialog with a title, a message, two labelled buttons and up to four optional
 * Glide-loaded images: the dialog background, each button background and a top picture. It works
 * like EventCommonDilaog but uses its own layout and the extra top image. Cancel and OK each
 * dismiss the dialog and then call onCancel or onConfirm on the listener.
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

/**
 * 诗词
 */

public class EventCommonDilaogShici extends CenterPopupView {


    /**
     * Any of the four URL fields may be null or empty; the matching image view is then left as the
     * layout defines it.
     */
    String title, message,dialogBgUrl,okBgUrl,cancelBgUrl,topImageUrl;
    String okText;

    public interface EventCommonDilaogShiciListener {
        void onCancel();

        void onConfirm();
    }

    TextView okButton;
    TextView cancelButton;
    EventCommonDilaogShiciListener listener;


    String cancelText;

    /**
     * Arguments are stored for onCreate; the listener is used there without a null check, so
     * passing null would fail on the first button press.
     */
    public EventCommonDilaogShici(Context context, String title, String message, String okText, String cancelText,
                                  String dialogBgUrl,String okBgUrl,String cancelBgUrl,String topImageUrl,EventCommonDilaogShiciListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.dialogBgUrl = dialogBgUrl;
        this.okBgUrl = okBgUrl;
        this.cancelBgUrl = cancelBgUrl;
        this.topImageUrl = topImageUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_event_dialog_no_complete_shici;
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

        //顶部图片
        if (!TextUtils.isEmpty(topImageUrl)){
            Glide.with(getContext()).load(topImageUrl).into((ImageView) findViewById(R.id.img_top));
        }
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback in both handlers.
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
