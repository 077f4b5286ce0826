/*
 * Shows each MoreActionItem as a row inflated from web_item_more_action_list. convert loads the
 * item's icon into the icon view with Glide and writes the item's title into the title view.
 */
package com.solrino.module_web.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.solrino.module_web.R;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.List;

public class MoreActionListAdapter extends BaseQuickAdapter<MoreActionItem, BaseViewHolder> {
    public MoreActionListAdapter(List<MoreActionItem> data) {
        super(R.layout.web_item_more_action_list, data);
    }

    @Override
    protected void convert(BaseViewHolder vh, MoreActionItem moreActionItem) {
        // The cast needs the icon view in the row layout to be an AppCompatImageView; any other
        // view type makes binding throw ClassCastException.
        Glide.with(mContext).load(moreActionItem.getIcon()).into((AppCompatImageView) vh.getView(R.id.icon));
        vh.setText(R.id.title, moreActionItem.getTitle());
    }

}
