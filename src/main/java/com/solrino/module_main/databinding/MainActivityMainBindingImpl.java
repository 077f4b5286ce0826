/*
 * Concrete binding for the main screen. The constructor finds the pager and the navigation view by
 * id in the inflated layout, and a dirty-bit mask records what still has to be rebound. The layout
 * binds no expressions, so a rebind only clears the mask. Setting the view model stores it, marks
 * bit 0x1 and announces the change.
 */
package com.solrino.module_main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrino.module_main.BR;
import com.solrino.module_main.R;
import com.solrino.module_main.viewmodel.MainActivityViewModel;

public class MainActivityMainBindingImpl extends MainActivityMainBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills: the pager goes to 1 and
     * the navigation view to 2, and slot 0 is the root, so the array size is 3.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.view_pager, 1);
        viewIdMap.put(R.id.nav_view, 2);
    }

    private long mDirtyFlags = -1L;

    public MainActivityMainBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includedLayouts, viewIdMap));
    }

    private MainActivityMainBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Local field count is 0 because no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, view, 0, (BottomNavigationView) bindings[2], (ViewPager) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for a full rebind; setViewModel ORs in 0x1, so both can be pending at
            // once.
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
            setViewModel((MainActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The layout binds no expressions; the view model is only held for the screen's code.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
