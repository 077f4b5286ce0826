/*
 * Concrete binding for called_activity_records. It puts the inflated views into numbered slots,
 * watches the view model's enableLoadMore, and on each rebind copies that value and the refresh
 * and load-more commands into the SmartRefreshLayout. Every change is recorded as a bit in
 * mDirtyFlags under the instance lock. executeBindings reads and clears all the bits at once
 * before applying them, so a change that arrives during the apply stays pending for the next pass.
 */
package com.renlavik.module_call.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.module_call.BR;
import com.renlavik.module_call.R;
import com.renlavik.module_call.viewmodel.CalledRecordsModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valrivel.lib_base.adapter.refresh.RefreshLayoutAdapter;
import com.valrivel.lib_base.binding.command.BindingCommand;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

public class CalledActivityRecordsBindingImpl extends CalledActivityRecordsBinding {
    private static final IncludedLayouts includedLayouts = null;
    /** Slot 0 is the root and slot 1 the refresh layout (tagged binding_1); the rest by id. */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 2 and 3 are looked up by view id. mapBindings is asked for 4 slots to cover these
        // plus the root and the tagged refresh layout.
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.status_layout, 3);
    }

    /** 0x1: viewModel.enableLoadMore changed; 0x2: the view model changed; 0x4: everything. */
    private long mDirtyFlags = -1L;

    public CalledActivityRecordsBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, viewIdMap));
    }

    private CalledActivityRecordsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slot numbers used in these casts must match viewIdMap and the binding_1 tag.
        // Otherwise the casts fail or the wrong views are bound.
        super(bindingComponent, view, 1, (RecyclerView) bindings[2], (SmartRefreshLayout) bindings[1],
                (PageStatusLayout) bindings[3]);
        ((FrameLayout) bindings[0]).setTag(null);
        // Clears the tags that were used only to find these views, now that the references are
        // held.
        this.refreshLayout.setTag(null);
        setRootTag(view);
        // Marks everything dirty, so the first executeBindings applies load-more and the commands
        // even if no model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the "everything" bit. Both of the masks checked in executeBindings (0x7 and
            // 0x6) include it.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only the viewModel variable. Any other id returns false so the caller knows it
        // was not consumed.
        if (BR.viewModel == variableId) {
            setViewModel((CalledRecordsModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(CalledRecordsModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The model-changed bit causes both the commands and the enableLoadMore registration
            // to be re-read from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the ObservableBoolean registered by updateRegistration(0, ...) in
        // executeBindings.
        if (localFieldId == 0) {
            return onChangeViewModelEnableLoadMore((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEnableLoadMore(ObservableBoolean viewModelEnableLoadMore, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty, which is what a set on an
        // ObservableBoolean reports.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared in a single locked step, so a bit set concurrently
            // is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean viewModelEnableLoadMore = null;
        boolean viewModelEnableLoadMoreGet = false;
        BindingCommand viewModelRefreshCommand = null;
        BindingCommand viewModelLoadMoreCommand = null;
        CalledRecordsModel viewModel = this.mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.enableLoadMore
                viewModelEnableLoadMore = viewModel.enableLoadMore;
            }
            // Moves the watch to the current model's observable, or drops it when there is no
            // model. Without this, a replaced model's enableLoadMore would still trigger rebinds.
            updateRegistration(0, viewModelEnableLoadMore);
            if (viewModelEnableLoadMore != null) {
                viewModelEnableLoadMoreGet = viewModelEnableLoadMore.get();
            }
            // When only enableLoadMore changed (flags 0x1), the commands stay null here and the
            // call at the end is skipped, so only setEnableLoadMore runs.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel.refreshCommand, viewModel.loadMoreCommand
                viewModelRefreshCommand = viewModel.refreshCommand;
                viewModelLoadMoreCommand = viewModel.loadMoreCommand;
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no model this is false, so load-more is turned off.
            this.refreshLayout.setEnableLoadMore(viewModelEnableLoadMoreGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            RefreshLayoutAdapter.onRefreshAndLoadMore(this.refreshLayout, viewModelRefreshCommand, viewModelLoadMoreCommand);
        }
    }
}
