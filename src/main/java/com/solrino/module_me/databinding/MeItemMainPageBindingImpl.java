/*
 * Binds one row of the me page. The constructor picks the root, icon, title and value views out of
 * the inflated layout and schedules a full bind. setData and setAdapter each store a variable, set
 * its dirty bit and schedule another bind. executeBindings then takes and clears the bits under
 * the lock and refreshes only the views whose inputs changed, so the click listener is set once,
 * on the full bind, and reads the current variables when tapped.
 */
package com.solrino.module_me.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solrino.module_me.BR;
import com.solrino.module_me.adapter.MinePageItemAdapter;
import com.valrivel.lib_base.bean.ViewChildDataBean;
import com.valrivel.utils.IconUtils;

public class MeItemMainPageBindingImpl extends MeItemMainPageBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;

    private final LinearLayout rootLayout;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView valueView;
    private final View.OnClickListener itemClick;

    /** Dirty bits: 0x1 data, 0x2 adapter, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    public MeItemMainPageBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The 4 is the number of view slots to fill, read back below as bindings[0] to
        // bindings[3].
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, viewIdMap));
    }

    private MeItemMainPageBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // A count of 0 observable fields means no field is watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, view, 0);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        iconView = (ImageView) bindings[1];
        iconView.setTag(null);
        titleView = (TextView) bindings[2];
        titleView.setTag(null);
        valueView = (TextView) bindings[3];
        valueView.setTag(null);
        setRootTag(view);
        // Reads the variables at click time; without an adapter or an item the click does nothing.
        itemClick = v -> {
            MinePageItemAdapter adapter = mAdapter;
            ViewChildDataBean data = mData;
            if (adapter != null && data != null) {
                adapter.onItemClick(v, data);
            }
        };
        // Replaces the -1 start value with the full-rebind bit, so the first pass also sets the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns true only for the data and adapter ids; a value of the wrong type for either id
     * fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.data == variableId) {
            setData((ViewChildDataBean) variable);
            return true;
        }
        if (BR.adapter == variableId) {
            setAdapter((MinePageItemAdapter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setData(ViewChildDataBean data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void setAdapter(MinePageItemAdapter adapter) {
        this.mAdapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a setter that runs during binding
        // sets a fresh bit for the next pass instead of having it lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewChildDataBean data = mData;
        MinePageItemAdapter adapter = mAdapter;
        // Example: after only setAdapter the flags are 0x2, so 0x2 & 0x5 is 0 and icon and title
        // stay as they are, while the value below is rebound.
        if ((dirtyFlags & 0x5L) != 0) {
            iconView.setImageDrawable(data == null ? null : IconUtils.getDrawable(data.getIcon()));
            TextViewBindingAdapter.setText(titleView, data == null ? null : data.getTitle());
        }
        // The value depends on both the item and the adapter's user data.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(valueView, data == null || adapter == null ? null : adapter.getValue(data));
        }
        // Only the full-rebind bit sets the listener, since itemClick is final and never changes
        // between binds.
        if ((dirtyFlags & 0x4L) != 0) {
            rootLayout.setOnClickListener(itemClick);
        }
    }
}
