/*
 * Binds the network-check screen. The view model's host LiveData is shown in the EditText, and
 * clicks on three item rows call the view model's setStatus with 1, 2 or 3. Pending work is kept
 * as bits in mDirtyFlags: 0x1 means the host LiveData changed, 0x2 means the view model was
 * replaced, and 0x4 means a full invalidation. executeBindings takes and clears these bits under
 * the object lock, then updates only what they cover. The constructor finds the views, makes one
 * IndexClickListener per row and ends with invalidateAll, so the first binding pass sets both the
 * text and the listeners.
 */
package com.valrivel.tools.help.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valrivel.tools.help.BR;
import com.valrivel.tools.help.R;
import com.valrivel.tools.help.listener.IndexClickListener;

public class HelpActivityNetworkCheckBindingImpl extends HelpActivityNetworkCheckBinding implements IndexClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout itemLayoutOne;
    @NonNull
    private final android.widget.RelativeLayout itemLayoutTwo;
    @NonNull
    private final android.widget.RelativeLayout itemLayoutThree;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bitmask of pending rebind reasons. The constructor's invalidateAll replaces the starting -1
     * with 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only help_more_title is found by id; it goes into bindings[5], one of the 6 slots passed
        // to mapBindings.
        sViewsWithIds.put(R.id.help_more_title, 5);
    }

    public HelpActivityNetworkCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HelpActivityNetworkCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the host LiveData, which is slot 0 in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 1
                , (android.widget.EditText) bindings[1]
                , (android.view.View) bindings[5]
        );
        // Clearing the tag drops the layout tag that was used to find this view while mapping.
        this.hostEditText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayoutOne = (android.widget.RelativeLayout) bindings[2];
        this.itemLayoutOne.setTag(null);
        this.itemLayoutTwo = (android.widget.RelativeLayout) bindings[3];
        this.itemLayoutTwo.setTag(null);
        this.itemLayoutThree = (android.widget.RelativeLayout) bindings[4];
        this.itemLayoutThree.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new IndexClickListener(this, 3);
        // The index given to each listener is the case number onItemClick switches on: 1 is row
        // one, 2 is row two and 3 is row three.
        mCallback1 = new IndexClickListener(this, 1);
        mCallback2 = new IndexClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any older bits are replaced by 0x4. The 0x7 mask in
            // executeBindings still catches it, so both the text and the listeners are refreshed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left over from a change that executeBindings has not yet used counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than BR.viewModel returns false, telling the caller the variable was not
        // taken.
        if (BR.viewModel == variableId) {  // variable bind id
            setViewModel((com.valrivel.tools.help.viewmodel.NetworkCheckViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.valrivel.tools.help.viewmodel.NetworkCheckViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 makes the next pass call getHost on the new view model and move the slot-0
            // observer to its LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelHost((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    // ViewModel data bind
    private boolean onChangeViewModelHost(androidx.lifecycle.MutableLiveData<String> ViewModelHost, int fieldId) {
        // Only the BR._all field id marks the host dirty; returning true tells the framework a
        // rebind is needed.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // data bind value
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared inside the lock. A change that arrives during
            // binding sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valrivel.tools.help.viewmodel.NetworkCheckViewModel ViewModel = mViewModel;
        java.lang.String ViewModelHost = null;
        androidx.lifecycle.MutableLiveData<String> liveData = null;


        // Any of the three bits re-reads the host. If only 0x2 is set, the text is refreshed but
        // the listeners are left alone. With a null view model, slot 0 is registered with null,
        // which drops the old observer, and the EditText gets null text.
        if ((dirtyFlags & 0x7L) != 0) {
            if (ViewModel != null) {
                // call data bind function
                liveData = ViewModel.getHost();
            }
            // call and register change BR
            updateLiveDataRegistration(0, liveData);

            if (liveData != null) {
                // xml bind Getter function
                ViewModelHost = liveData.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hostEditText, ViewModelHost);
        }
        // Click listeners are attached only on a full invalidation, because the three callbacks
        // are final and never change.
        if ((dirtyFlags & 0x4L) != 0) {
            // xml bind listener function
            this.itemLayoutOne.setOnClickListener(mCallback1);
            // xml bind listener function
            this.itemLayoutTwo.setOnClickListener(mCallback2);
            // xml bind listener function
            this.itemLayoutThree.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onItemClick(int id, android.view.View callbackArg_0) {
        // A click with a null view model is ignored; otherwise setStatus receives the same number
        // as the row's index.
        switch (id) {
            case 1:
                com.valrivel.tools.help.viewmodel.NetworkCheckViewModel ViewModel = mViewModel;
                boolean viewModelNull = ViewModel != null;
                if (viewModelNull) {
                    ViewModel.setStatus(1);
                }
                break;
            case 2:
                com.valrivel.tools.help.viewmodel.NetworkCheckViewModel ViewModel1 = mViewModel;
                boolean viewModelNull1 = ViewModel1 != null;
                if (viewModelNull1) {
                    ViewModel1.setStatus(2);
                }
                break;
            case 3:
                com.valrivel.tools.help.viewmodel.NetworkCheckViewModel ViewModel2 = mViewModel;
                boolean viewModelNull2 = ViewModel2 != null;
                if (viewModelNull2) {
                    ViewModel2.setStatus(3);
                }
                break;
        }
    }
}
