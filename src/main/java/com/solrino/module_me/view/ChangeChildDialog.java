/*
 * Builds a bottom popup of children. The chained setters store the list, the selected position and
 * the listener, and onCreate turns the stored list into one row per child, so those setters take
 * effect only if called before the popup is created. A row tap dismisses the popup and then
 * reports the row's position and name.
 */
package com.solrino.module_me.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.solrino.module_me.R;
import com.valrivel.lib_base.bean.ChooseRoleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup that lists a parent's children, the selected one marked. Choosing a child closes it
 * and tells the listener the child's position and name; cancel just closes it.
 */
public class ChangeChildDialog extends BottomPopupView {
    private final List<ChooseRoleBean.DataBean> children = new ArrayList<>();
    private int selectedIndex = -1;
    private OnSelectListener onSelectListener;

    public ChangeChildDialog(@NonNull Context context) {
        super(context);
    }

    public ChangeChildDialog setChildren(List<ChooseRoleBean.DataBean> children) {
        // The given list is copied into this one, and null leaves it empty.
        this.children.clear();
        if (children != null) {
            this.children.addAll(children);
        }
        return this;
    }

    public ChangeChildDialog setSelectedIndex(int selectedIndex) {
        // -1, the start value, matches no row, so no row is marked.
        this.selectedIndex = selectedIndex;
        return this;
    }

    public ChangeChildDialog setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.me_dialog_change_child;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout list = findViewById(R.id.me_ll_children);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < children.size(); i++) {
            // Position and name are copied into finals on each pass, so each row's click reports
            // its own child.
            final int position = i;
            final String name = children.get(i).getRealname();
            TextView row = (TextView) inflater.inflate(R.layout.me_item_change_child, list, false);
            row.setText(name);
            row.setSelected(i == selectedIndex);
            row.setOnClickListener(v -> {
                // Dismissing first means the popup is already closing when the listener reacts;
                // with no listener the tap only closes it.
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position, name);
                }
            });
            list.addView(row);
        }
        findViewById(R.id.me_tv_child_cancel).setOnClickListener(v -> dismiss());
    }
}
