/*
 * Bottom sheet for choosing where a picture comes from. The album row reports index 0 and the
 * camera row reports index 1, each with its own label text, to the listener given through
 * setOnSelectListener. The cancel row only dismisses. Rows are looked up and wired when the popup
 * content is initialised, so the listener must be set before a row is tapped.
 */
package com.solrino.chat.view.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.solrino.chat.R;

public class ChatSelectPicPopup extends BottomPopupView {
    public ChatSelectPicPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_chat_bottom_pop_select_pic;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        cancelView=findViewById(R.id.tv_me_remind_time_cancel);
        albumView=findViewById(R.id.tvXiangce);
        cameraView=findViewById(R.id.tvCamera);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        albumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, and the popup stays open unless the
                // listener closes it.
                onSelectListener.onSelect(0,albumView.getText().toString());
            }
        });
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(1,cameraView.getText().toString());
            }
        });
    }
    private OnSelectListener onSelectListener;
    public ChatSelectPicPopup setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        return this;
    }

    TextView cancelView;
    TextView albumView;
    TextView cameraView;
}
