/*
 * A horizontal RecyclerView of MenuItem entries. setupMenu sets a left-to-right linear layout
 * manager and a new adapter over the given items. When a listener is given, it also turns the
 * adapter's item clicks into calls with the MenuItem and its position.
 */
package com.solrino.module_main.ui.view.horizontal_menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_main.R;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.List;

/**
 * A row of menu entries that scrolls sideways. Each entry is the given item layout, whose views
 * {@code R.id.menuIcon} (an ImageView) and {@code R.id.menuTitle} (a TextView) show the
 * {@link MenuItem}.
 */
public class HorizontalMenuView extends RecyclerView {

    /** A tap on an entry. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int position);
    }

    public HorizontalMenuView(@NonNull Context context) {
        super(context);
    }

    public HorizontalMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the entries (null: none) in {@code itemLayout}; {@code listener} may be null. */
    public void setupMenu(Activity activity, List<MenuItem> items, @LayoutRes int itemLayout,
                          @Nullable OnMenuItemClickListener listener) {
        // Each call replaces both the layout manager and the adapter, so it can be called again
        // with new items.
        setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        MenuAdapter adapter = new MenuAdapter(itemLayout, items);
        if (listener != null) {
            // getItem looks up the entry at the tapped position in the adapter's data, so the
            // listener gets the same entry that was bound.
            adapter.setOnItemClickListener((a, view, position) ->
                    listener.onMenuItemClick(adapter.getItem(position), position));
        }
        setAdapter(adapter);
    }

    /**
     * Private, so only setupMenu creates it.
     */
    private static class MenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

        MenuAdapter(@LayoutRes int itemLayout, List<MenuItem> items) {
            super(itemLayout, items);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MenuItem item) {
            helper.setText(R.id.menuTitle, item.getTitle());
            ImageView icon = helper.getView(R.id.menuIcon);
            // The icon is set straight from its resource id and decoded on the main thread, with
            // no image loader.
            icon.setImageResource(item.getIcon());
        }
    }
}
