/*
 * Binds a list of MoreActionItem to RecyclerView rows, each showing the item's title and its black
 * icon loaded by Glide, and forwards a tap on a row to the OnActionClickListener given at
 * construction. The list is kept by reference, so the adapter shows whatever that list holds when
 * the RecyclerView next binds.
 */
package com.solrino.module_web.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrino.module_web.R;
import com.valrivel.lib_base.bean.MoreActionItem;

import java.util.List;

public class MoreActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnActionClickListener {
        void onActionClick(MoreActionItem item);
    }

    Context context;
    List<MoreActionItem> items;
    OnActionClickListener listener;

    public MoreActionAdapter(Context context, List<MoreActionItem> items, OnActionClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_width and layout_height attributes in
        // more_action_item are not applied, so the layout manager supplies its default layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.more_action_item, null);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The click listener captures this item, and each rebind of a recycled holder replaces the
        // listener, so a tap reports the item currently shown.
        final MoreActionItem item = items.get(position);
        if (holder instanceof ActionViewHolder) {
            final ActionViewHolder viewHolder = (ActionViewHolder) holder;
            viewHolder.title.setText(item.getTitle());
            Glide.with(context).load(item.getIcon_black()).into(viewHolder.icon);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, rows ignore taps instead of throwing.
                    if (null != listener) {
                        listener.onActionClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return null == items ? 0 : items.size();
    }

    /**
     * Looks up the icon, title and clickable row container once per inflated view, so binding does
     * not repeat findViewById.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        TextView title;
        LinearLayout itemLayout;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            itemLayout = itemView.findViewById(R.id.llItem);
        }
    }
}
