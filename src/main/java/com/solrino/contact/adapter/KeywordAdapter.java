/*
 * Lists past search keywords as plain strings in contact_item_keyword rows. SearchActivity feeds
 * it from the view model's keyword history.
 */
package com.solrino.contact.adapter;

import androidx.annotation.NonNull;

import com.solrino.contact.R;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

/**
 * The keywords searched before, one per row.
 */
public class KeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public KeywordAdapter() {
        super(R.layout.contact_item_keyword);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_contact_keyword, item);
    }
}
