/*
 * Binds the repair-tools screen. The view model's cache size and kernel name are shown in two
 * TextViews, and a checkbox follows the system kernel switch. All three work both ways: inverse
 * listeners write user changes back into the same MutableLiveData. Two rows call uploadLogs and
 * openNetworkCheckPage. The mDirtyFlags bits are 0x1 kernel name, 0x2 cache size, 0x4 switch, 0x8
 * view model replaced and 0x10 full invalidation. executeBindings takes and clears them, re-reads
 * only the LiveData whose own bit or the 0x8 or 0x10 bit is set, and then pushes the values into
 * the views.
 */
package com.valrivel.tools.help.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.valrivel.tools.help.BR;
import com.valrivel.tools.help.R;
import com.valrivel.tools.help.listener.IndexClickListener;
import com.valrivel.tools.help.viewmodel.RepairToolsViewModel;

public class HelpActivityRepairToolsBindingImpl extends HelpActivityRepairToolsBinding implements IndexClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView leftText;
    @NonNull
    private final android.widget.TextView rightText;
    /**
     * Bitmask of pending rebind reasons. The constructor's invalidateAll replaces the starting -1
     * with 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four views are found only by id and fill slots 6 to 9 of the 10 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.help_more_title, 6);
        sViewsWithIds.put(R.id.clear_cache_layout, 7);
        sViewsWithIds.put(R.id.iv_setting_cache_arrow, 8);
        sViewsWithIds.put(R.id.switch_kernel_layout, 9);
    }

    public HelpActivityRepairToolsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private HelpActivityRepairToolsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed LiveData slots: kernel name is 0, cache size is 1 and
        // switch is 2. These match both onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
                , (android.widget.CheckBox) bindings[5]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.view.View) bindings[6]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[2]
        );
        // Clearing the tags drops the layout tags used to find these views while mapping.
        this.kernelSwitchCheckBox.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftText = (android.widget.TextView) bindings[1];
        this.leftText.setTag(null);
        this.rightText = (android.widget.TextView) bindings[4];
        this.rightText.setTag(null);
        this.extraItemLayout.setTag(null);
        this.uploadLogsLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new IndexClickListener(this, 2);
        mCallback1 = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings, so a full invalidation re-reads all
            // three LiveData and attaches every listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            setViewModel((RepairToolsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RepairToolsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 makes the next pass fetch all three LiveData from the new view model and
            // move each observer slot to them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId is the slot number passed to updateLiveDataRegistration, so each case
        // maps one LiveData to its own dirty bit.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelKernelName((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelCacheSize((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeViewModelSystemKernelSwitch((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    // ViewModel data bind
    private boolean onChangeViewModelKernelName(androidx.lifecycle.MutableLiveData<String> ViewModelKernelName, int fieldId) {
        // Only BR._all marks the kernel name dirty (0x1); returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // ViewModel data bind
    private boolean onChangeViewModelCacheSize(androidx.lifecycle.MutableLiveData<String> ViewModelCacheSize, int fieldId) {
        // Only BR._all marks the cache size dirty (0x2); returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    // ViewModel data bind
    private boolean onChangeViewModelSystemKernelSwitch(androidx.lifecycle.MutableLiveData<Boolean> ViewModelSystemKernelSwitch, int fieldId) {
        // Only BR._all marks the switch dirty (0x4); returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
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
            // The flags are copied and cleared inside the lock, so changes that arrive during
            // binding set bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModelKernelNameGetValue = null;
        androidx.lifecycle.MutableLiveData<String> liveData = null;
        androidx.lifecycle.MutableLiveData<Boolean> switchLiveData = null;
        RepairToolsViewModel ViewModel = mViewModel;
        java.lang.String ViewModelCacheSizeGetValue = null;
        // The checkbox value starts as false. A null view model, missing LiveData or null value
        // leaves it false, or null, which safeUnbox turns into false.
        java.lang.Boolean isChecked = false;


        // 0x1f is the union of all five bits.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is 0x1, 0x8 and 0x10 together. The kernel name is re-read when its LiveData
            // changed, the model was swapped or everything was invalidated. A change to the cache
            // size alone (0x2) skips this block.
            if ((dirtyFlags & 0x19L) != 0) {
                if (ViewModel != null) {
                    // call data bind function
                    liveData = ViewModel.getKernelName();
                }
                // call and register change BR
                updateLiveDataRegistration(0, liveData);

                if (liveData != null) {
                    // xml bind Getter function
                    ViewModelKernelNameGetValue = liveData.getValue();
                }
            }
            // 0x1a is 0x2, 0x8 and 0x10 together. liveData is reused from the block above, but it
            // is only non-null when the view model is non-null, and in that case it is reassigned
            // to the cache-size LiveData first.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (ViewModel != null) {
                    // call data bind function
                    liveData = ViewModel.getCacheSize();
                }
                // call and register change BR
                updateLiveDataRegistration(1, liveData);

                if (liveData != null) {
                    // xml bind Getter function
                    ViewModelCacheSizeGetValue = liveData.getValue();
                }
            }
            // 0x1c is 0x4, 0x8 and 0x10 together, covering a switch change, a model swap or a full
            // invalidation.
            if ((dirtyFlags & 0x1cL) != 0) {
                if (ViewModel != null) {
                    // call data bind function
                    switchLiveData = ViewModel.getSystemKernelSwitch();
                }
                // call and register change BR
                updateLiveDataRegistration(2, switchLiveData);

                if (switchLiveData != null) {
                    // xml bind Getter function
                    isChecked = switchLiveData.getValue();
                }
            }
        }
        // The checkbox is updated on the same mask that re-read the switch value.
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.kernelSwitchCheckBox, androidx.databinding.ViewDataBinding.safeUnbox(isChecked));
        }
        // On a full invalidation only, the inverse listeners for the checkbox and both TextViews
        // are attached, along with the two row click listeners. The plain check-change listener is
        // passed as null, so only checkedChangeListener reacts to the user.
        if ((dirtyFlags & 0x10L) != 0) {
            // xml bind onCheckedChanged
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.kernelSwitchCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkedChangeListener);

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.leftText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, leftTextListener);
            // xml bind OnTextChanged While the input text value changes
            // setTextWatcher(TextView textView, beforeTextChanged, onTextChanged, afterTextChanged, InverseBindingListener textAttrChanged)
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rightText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, rightTextListener);
            // xml bind listener function
            this.extraItemLayout.setOnClickListener(mCallback2);
            // xml bind listener function
            this.uploadLogsLayout.setOnClickListener(mCallback1);
        }
        // Cache size goes into leftText. TextViewBindingAdapter.setText skips unchanged text,
        // which stops leftTextListener from writing the same value straight back.
        if ((dirtyFlags & 0x1aL) != 0) {
            // execute two-way bind xml function
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftText, ViewModelCacheSizeGetValue);
        }
        // Kernel name goes into rightText, with the same unchanged-text check that keeps
        // rightTextListener from looping.
        if ((dirtyFlags & 0x19L) != 0) {
            // execute two-way bind xml function
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, ViewModelKernelNameGetValue);
        }
    }

    @Nullable
    private InverseBindingListener leftTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of leftText.getText()
            java.lang.String leftTextText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(leftText);
            // localize variable for thread safety
            RepairToolsViewModel viewModel = mViewModel;
            boolean ViewModelNull = false;
            if (viewModel != null) {
                // Obtain a reference to the function
                androidx.lifecycle.MutableLiveData<String> ViewModelCacheSize = viewModel.getCacheSize();
                ViewModelNull = ViewModelCacheSize != null;
                if (ViewModelNull) {
                    ViewModelCacheSize.setValue(((java.lang.String) leftTextText));
                }
            }
        }
    };
    @Nullable
    private InverseBindingListener rightTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of rightText.getText()
            java.lang.String rightTextText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rightText);
            // localize variable for thread safety
            RepairToolsViewModel viewModel = mViewModel;
            boolean ViewModelNull = false;
            if (viewModel != null) {
                // Obtain a reference to the function
                androidx.lifecycle.MutableLiveData<String> ViewModelKernelName = viewModel.getKernelName();
                ViewModelNull = ViewModelKernelName != null;
                if (ViewModelNull) {
                    ViewModelKernelName.setValue(((java.lang.String) rightTextText));
                }
            }
        }
    };
    @Nullable
    private InverseBindingListener checkedChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = kernelSwitchCheckBox.isChecked();
            // localize variable for thread safety
            RepairToolsViewModel viewModel = mViewModel;
            boolean ViewModelNull = false;
            if (viewModel != null) {
                // Obtain a reference to the function
                androidx.lifecycle.MutableLiveData<Boolean> ViewModelSystemKernelSwitch = viewModel.getSystemKernelSwitch();
                ViewModelNull = ViewModelSystemKernelSwitch != null;
                if (ViewModelNull) {
                    // set value
                    ViewModelSystemKernelSwitch.setValue((checked));
                }
            }
        }
    };

    // click callback of the item layouts
    @Override
    public final void onItemClick(int type, View v) {
        // Type 1 calls uploadLogs and type 2 calls openNetworkCheckPage. A null view model makes
        // the click do nothing, and other types are ignored.
        switch (type) {
            case 1:
                RepairToolsViewModel ViewModel = mViewModel;
                boolean viewModelNull = false;
                viewModelNull = ViewModel != null;
                if (viewModelNull) {
                    // call data bind function
                    ViewModel.uploadLogs();
                }
                break;
            case 2:
                RepairToolsViewModel ViewModel1 = mViewModel;
                boolean viewModelNull1 = false;
                viewModelNull1 = ViewModel1 != null;
                if (viewModelNull1) {
                    ViewModel1.openNetworkCheckPage();
                }
                break;
        }
    }
}
