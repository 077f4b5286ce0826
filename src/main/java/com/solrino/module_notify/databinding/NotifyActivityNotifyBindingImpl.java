/*
 * Builds the notice screen's binding. mapBindings fills five slots: the root, the tagged refresh
 * layout, then the three views by id. The constructor hands them to the base class and clears the
 * binding tags. executeBindings pushes the view model's refresh and load-more commands into the
 * refresh layout whenever the flags show a new view model or a full invalidate. Setting the view
 * model sets bit 0x1 and requests a rebind, so the commands reach the layout at the next pending
 * rebind rather than at once.
 */
package com.solrino.module_notify.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.module_notify.BR;
import com.solrino.module_notify.R;
import com.solrino.module_notify.viewmodel.NotifyViewModel;
import com.solrino.module_notify.widget.NotifyTitleBar;
import com.valrivel.lib_base.adapter.refresh.RefreshLayoutAdapter;
import com.valrivel.lib_base.binding.command.BindingCommand;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

public class NotifyActivityNotifyBindingImpl extends NotifyActivityNotifyBinding {
    private static final IncludedLayouts includedLayouts = null;
    /** Slot 0 is the root and slot 1 the refresh layout (tagged binding_1); the rest by id. */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.title_bar, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.notify_status_layout, 4);
    }

    /** 0x1: the view model changed; 0x2: everything. */
    private long mDirtyFlags = -1L;

    public NotifyActivityNotifyBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, includedLayouts, viewIdMap));
    }

    private NotifyActivityNotifyBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView) bindings[3], (SmartRefreshLayout) bindings[1],
                (PageStatusLayout) bindings[4], (NotifyTitleBar) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        // Clears the binding tag that mapBindings used to find the refresh layout, so the view no
        // longer carries it.
        this.refreshLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidate bit; executeBindings tests both bits with 0x3, so
            // either one rebinds the commands.
            mDirtyFlags = 2L;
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
        if (BR.viewModel == variableId) {
            setViewModel((NotifyViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(NotifyViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a setViewModel arriving during
            // binding sets a new bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindingCommand viewModelRefreshCommand = null;
        BindingCommand viewModelLoadMoreCommand = null;
        NotifyViewModel viewModel = this.mViewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.refreshCommand, viewModel.loadMoreCommand
                viewModelRefreshCommand = viewModel.refreshCommand;
                viewModelLoadMoreCommand = viewModel.loadMoreCommand;
            }
            // Runs even with no view model, passing both commands as null; after
            // setViewModel(null), for example, the layout receives nulls rather than the old
            // commands.
            RefreshLayoutAdapter.onRefreshAndLoadMore(this.refreshLayout, viewModelRefreshCommand, viewModelLoadMoreCommand);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
