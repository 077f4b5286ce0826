/*
 * Shows each ContactUser of the search results in one contact_item_user row. SearchActivity hands
 * it new data and reads the tapped item by position.
 */
package com.solrino.contact.adapter;

import androidx.annotation.NonNull;

import com.solrino.contact.R;
import com.solrino.contact.bean.ContactUser;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

/**
 * The contacts a search found: name and account per row.
 */
public class ContactUserAdapter extends BaseQuickAdapter<ContactUser, BaseViewHolder> {

    public ContactUserAdapter() {
        super(R.layout.contact_item_user);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContactUser item) {
        helper.setText(R.id.tv_contact_name, item.getRealName())
                .setText(R.id.tv_contact_account, item.getUsername());
    }
}
