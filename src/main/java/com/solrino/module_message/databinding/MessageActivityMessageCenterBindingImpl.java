/*
 * Concrete binding for the message center layout that wires the view model's refresh and load-more
 * commands into the refresh layout. A 64-bit dirty mask, guarded by synchronizing on the binding,
 * records what changed: bit 0x1 marks a new view model and bit 0x2 marks a full invalidation.
 * setViewModel and invalidateAll update the mask and request a rebind. executeBindings later takes
 * and clears the mask, reads the commands from the current model and hands them to the refresh
 * adapter.
 */
package com.solrino.module_message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.module_message.BR;
import com.solrino.module_message.R;
import com.solrino.module_message.viewmodel.MessageCenterModel;
import com.valrivel.lib_base.adapter.refresh.RefreshLayoutAdapter;
import com.valrivel.lib_base.binding.command.BindingCommand;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

public class MessageActivityMessageCenterBindingImpl extends MessageActivityMessageCenterBinding {
    private static final IncludedLayouts includedLayouts =  null ;
    /**
     * Maps view ids to slots in the array built by mapBindings; only slots 2 and 3 are listed
     * here, while slots 0 and 1 hold the root and the refresh layout.
     */
    private static final SparseIntArray viewIdMap=new SparseIntArray();
    static {
        viewIdMap.put(R.id.status_notify, 2);
        viewIdMap.put(R.id.rv_message_center, 3);

    }
    /**
     * Starts with every bit set, and the constructor's call to invalidateAll then replaces it with
     * 2.
     */
    private long mDirtyFlags =  -1L ;

    private final LinearLayout rootLayout;


    public MessageActivityMessageCenterBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Four slots in all: 0 root layout, 1 refresh layout, 2 status layout, 3 list.
        this( bindingComponent, view, mapBindings(bindingComponent, view,4,includedLayouts,viewIdMap));
    }

    private MessageActivityMessageCenterBindingImpl(DataBindingComponent bindingComponent, View view, Object [] bindings) {
        super( bindingComponent, view, 0, (SmartRefreshLayout) bindings[1],
                (RecyclerView) bindings[3],
                (PageStatusLayout) bindings[2]
        );

        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags left on the bound views once they have been mapped into the bindings
        // array.
        this.rootLayout.setTag( null);
        this.refreshLayout.setTag( null);
        setRootTag( view);
        // Marks everything dirty, so the first executeBindings reaches the adapter even before any
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; bit 0x2 alone suffices because executeBindings tests
                // the combined 0x3 mask.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from setViewModel or invalidateAll, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised; any other id leaves the binding untouched and
        // returns false.
        if (BR.viewModel == variableId) {
            setViewModel( (MessageCenterModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(MessageCenterModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the new viewModel before the rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock, so a setter running during this pass sets
            // fresh bits that cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindingCommand viewModelRefreshCommand = null;
        BindingCommand viewModelLoadMoreCommand = null;
        MessageCenterModel viewModel = this.mViewModel;

        // Bits 0x1 and 0x2 lead to the same work: a mask of 2 after invalidateAll and a mask of 1
        // after setViewModel both end in the adapter call.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no view model both commands stay null, and those nulls are what the adapter
                // receives.
                if (viewModel != null) {
                    // read viewModel.refreshCommand
                    viewModelRefreshCommand = viewModel.refreshCommand;
                    // read viewModel.loadMoreCommand
                    viewModelLoadMoreCommand = viewModel.loadMoreCommand;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            RefreshLayoutAdapter.onRefreshAndLoadMore(this.refreshLayout, viewModelRefreshCommand, viewModelLoadMoreCommand);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
