/*
 * Bottom sheet with a phone row, a complaint row and a cancel row. Tapping phone or complaint
 * passes index 0 or 1 and that row's label text to the listener given through setOnSelectListener,
 * while cancel only dismisses. The phone row is shown only when a phone string was supplied, and
 * the listener must be set before any row is tapped.
 */
package com.solrino.chat.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.solrino.chat.R;

public class ChatMoreActionPopup extends BottomPopupView {
    public ChatMoreActionPopup(Context context) {
        super(context);
    }

    /**
     * The phone value only decides whether the phone row is visible; nothing here writes it into
     * that row's text.
     */
    public ChatMoreActionPopup(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.chat_bottom_pop_more_action;
    }

    String phone;
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        cancelView=findViewById(R.id.tv_cancel);
        phoneView=findViewById(R.id.tvPhone);
        complainView=findViewById(R.id.tvComplain);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        phoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the row's displayed label rather than the stored phone value, and leaves
                // the popup open.
                onSelectListener.onSelect(0,phoneView.getText().toString());
            }
        });
        complainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectListener.onSelect(1,complainView.getText().toString());
            }
        });

        // A null or empty phone gives GONE rather than INVISIBLE, so the remaining rows close up
        // with no blank gap.
        int visibility= TextUtils.isEmpty(phone)?View.GONE:View.VISIBLE;
        phoneView.setVisibility(visibility);
    }
    private OnSelectListener onSelectListener;
    public ChatMoreActionPopup setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        return this;
    }

    TextView cancelView;
    TextView phoneView;
    TextView complainView;
}
