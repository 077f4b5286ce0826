/*
 * Flattens the groups into one run of rows: getItemCount sums the group sizes, and
 * onBindViewHolder walks the groups to find the item at a position. setItems and setUserInfo do
 * not redraw, while setUber and setScore do. Each row's binding gets its item and this adapter,
 * which offers getValue and onItemClick for that row.
 */
package com.solrino.module_me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_me.R;
import com.solrino.module_me.databinding.MeItemMainPageBinding;
import com.valrivel.lib_base.base.ContainerActivity;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ViewChildDataBean;
import com.valrivel.lib_base.router.RouterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The me page's items, in the groups the UI config gives: one row per item, a gap before each
 * group but the first. Items "uber", "score" and "class" show the user's uber, score and school
 * and class. A click opens the item: a "fragment" item in the container screen (extras
 * {@code fragment} and {@code bundle}), any other item by its route; both get the item's param as
 * "param".
 */
public class MinePageItemAdapter extends RecyclerView.Adapter<MinePageItemAdapter.ItemHolder> {
    /**
     * Only non-null groups are kept; an empty group stays in the list but adds no rows and so no
     * gap.
     */
    private final List<List<ViewChildDataBean>> items = new ArrayList<>();
    private CacheUserInfo userInfo;
    private String uber;
    private String score;

    /** The groups shown; the list itself, so clearing it empties the page. */
    public List<List<ViewChildDataBean>> getItems() {
        return items;
    }

    /** Shows the groups (null: none); the caller redraws. */
    public void setItems(List<List<ViewChildDataBean>> groups) {
        // Copies the group references into the adapter's own list. Later changes to the caller's
        // outer list therefore do not show, but changes inside a group do.
        items.clear();
        if (groups != null) {
            for (List<ViewChildDataBean> group : groups) {
                if (group != null) {
                    items.add(group);
                }
            }
        }
    }

    /** The user whose class the "class" item shows; the caller redraws. */
    public void setUserInfo(CacheUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUber(String uber) {
        this.uber = uber;
        // Redraws every row, since any row might be the uber or score item.
        notifyDataSetChanged();
    }

    public void setScore(String score) {
        this.score = score;
        notifyDataSetChanged();
    }

    /** What the item shows beside its title, or null. */
    public String getValue(ViewChildDataBean item) {
        // Calling equals on the constant means an item with a null id simply gets null.
        if ("uber".equals(item.getId())) {
            return uber;
        }
        if ("score".equals(item.getId())) {
            return score;
        }
        // Example: school A and class 3-2 give "A 3-2", an empty school gives "3-2", and an empty
        // class or no user gives null.
        if ("class".equals(item.getId()) && userInfo != null && !TextUtils.isEmpty(userInfo.getClassInfo())) {
            return (TextUtils.isEmpty(userInfo.getSchoolName()) ? "" : userInfo.getSchoolName() + " ") + userInfo.getClassInfo();
        }
        return null;
    }

    /** Opens what the item names (see the class comment); an item without a path does nothing. */
    public void onItemClick(View view, ViewChildDataBean item) {
        if (TextUtils.isEmpty(item.getPath())) {
            return;
        }
        Context context = view.getContext();
        Bundle bundle = new Bundle();
        // param is stored even when null, and the same bundle serves both branches.
        bundle.putString("param", item.getParam());
        if ("fragment".equals(item.getType())) {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra(ContainerActivity.FRAGMENT, item.getPath());
            intent.putExtra(ContainerActivity.BUNDLE, bundle);
            context.startActivity(intent);
        } else {
            RouterHelper.navigateWithExtras(context, item.getPath(), bundle);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MeItemMainPageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.me_item_main_page, parent, false);
        return new ItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Example with group sizes 2 and 3: position 3 is not below 2, so rest becomes 1 in group
        // 1, its second row, with no gap. Position 2 gives rest 0 in group 1, the first row of a
        // later group, so it gets the gap.
        int rest = position;
        for (int group = 0; group < items.size(); group++) {
            List<ViewChildDataBean> children = items.get(group);
            if (rest < children.size()) {
                holder.binding.setData(children.get(rest));
                holder.binding.setAdapter(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // Set to 0 explicitly otherwise, because holders are recycled and would keep a gap
                // from an earlier row.
                params.topMargin = rest == 0 && group > 0
                        ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.me_page_group_gap) : 0;
                holder.itemView.setLayoutParams(params);
                // Binds now rather than on the next frame, so a recycled row never shows its
                // previous item while it is being measured.
                holder.binding.executePendingBindings();
                return;
            }
            // Skips this group's rows; a position past the last row falls through every group and
            // leaves the holder as it was.
            rest -= children.size();
        }
    }

    @Override
    public int getItemCount() {
        // Summed again on every call, at one step per group.
        int count = 0;
        for (List<ViewChildDataBean> group : items) {
            count += group.size();
        }
        return count;
    }

    /** One item row. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final MeItemMainPageBinding binding;

        ItemHolder(MeItemMainPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
