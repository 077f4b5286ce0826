/*
 * Centered XPopup dialog with two buttons whose text depends on a type code. For TYPE_RESTART the
 * message and the exit button's label are replaced in code; any other type keeps the layout's
 * text. Either button dismisses the dialog and then calls onExit or onOk.
 */
package com.valrivel.module_video.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrivel.module_video.R;

public class NoCompleteDilaog extends CenterPopupView {

    /**
     * Compared only against TYPE_RESTART; TYPE_DEFAULT and any other value behave the same.
     */
    int type;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_RESTART = 2;

    public interface NoCompleteDilaogListener {
        void onExit();
        void onOk();
    }
    TextView exitButton;
    TextView okButton;
    NoCompleteDilaogListener listener;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public NoCompleteDilaog(Context context,int type, NoCompleteDilaogListener listener) {
        super(context);
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_video_no_complete;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        exitButton = findViewById(R.id.exit);
        okButton = findViewById(R.id.ok);
        if (type == TYPE_RESTART){
            ((TextView)findViewById(R.id.tv_text)).setText("上次还没学习完，要继续学习吗？");
            exitButton.setText("从头开始");
        }
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener is notified.
                dismiss();
                listener.onExit();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOk();
            }
        });
    }

}
