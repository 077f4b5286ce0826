/*
 * Wraps a row view with a per-holder cache from id to view, so repeated lookups skip findViewById.
 * Its chainable setters go through that cache.
 */
package com.valrivel.lib_widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of the app's {@link com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter}:
 * finds the row's views by id (once each) and sets their text.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. It lives as long as the holder, which RecyclerView reuses for many items
     * of one layout.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    /** The row's view with the id, or null if the row has none. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Misses are not cached, so an id the row lacks is searched again on each call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (V) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        // The id must name a TextView, or a subclass of it, in this row.
        TextView view = getView(viewId);
        view.setText(text);
        // Returns the holder so that calls chain, as in helper.setText(a, x).setTextColor(a, c).
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }
}
