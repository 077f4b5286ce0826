/*
 * Centered popup that lists classes with checkboxes through ShareClassAdapter. The same list
 * object goes to the adapter and back to the caller, so row toggles set flags on the very objects
 * that onConfirm receives. Exit closes the popup and then calls onExit. Confirm reports the full
 * list and leaves the popup open, so the caller must close it. A listener must be set through
 * setOnButtonClick before either button is tapped.
 */
package com.solrino.module_web.share.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.solrino.module_web.R;
import com.solrino.module_web.share.adapter.ShareClassAdapter;
import com.valrivel.lib_base.bean.ShareClassInfo;

import java.util.List;

/*
 * 居中弹窗：选择要分享的班级
 */
public class ShareClassDilaog extends CenterPopupView {

    Context context;
    List<ShareClassInfo> classes;

    RecyclerView classRecyclerView;

    TextView exitButton, okButton;

    ShareClassDialogListener listener;

    public void setOnButtonClick(ShareClassDialogListener listener) {
        this.listener = listener;
    }

    public interface ShareClassDialogListener {
        void onExit();

        void onConfirm(List<ShareClassInfo> classes);
    }

    public ShareClassDilaog(@NonNull Context context, List<ShareClassInfo> list) {
        super(context);
        this.context = context;
        this.classes = list;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share_class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        classRecyclerView = findViewById(R.id.rvClass);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        classRecyclerView.setLayoutManager(layoutManager);
        ShareClassAdapter adapter = new ShareClassAdapter(context, classes);
        classRecyclerView.setAdapter(adapter);
        exitButton = findViewById(R.id.exit);
        okButton = findViewById(R.id.ok);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareClassDilaog.this.dismiss();
                listener.onExit();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list, checked and unchecked entries alike, so the caller must
                // filter by isChecked. The popup stays open.
                listener.onConfirm(classes);
            }
        });
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 60% of the window height; for example, a 2000 px window allows 1200
        // px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.6f);
    }
}
