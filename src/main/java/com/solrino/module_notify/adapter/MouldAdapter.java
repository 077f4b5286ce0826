/*
 * Binds template rows through BaseQuickAdapter: the constructor names the row layout, and convert
 * copies a template's title and content into its two text views each time a row is bound.
 */
package com.solrino.module_notify.adapter;

import androidx.annotation.NonNull;

import com.solrino.module_notify.R;
import com.solrino.module_notify.bean.MouldBean;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

/**
 * The template rows of one kind: the template's title and its text.
 */
public class MouldAdapter extends BaseQuickAdapter<MouldBean.DataBean, BaseViewHolder> {

    public MouldAdapter() {
        super(R.layout.notify_item_mould);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MouldBean.DataBean item) {
        helper.setText(R.id.mould_item_title, item.getTitle());
        helper.setText(R.id.mould_item_content, item.getContent());
    }
}
