/*
 * Binds a layout whose only mapped view is its root, which here is a FrameLayout in slot 0. The
 * constructor clears that tag, sets the root tag and calls invalidateAll. The one rebind that
 * follows just resets the dirty flag, as nothing is observed and no variable is accepted.
 */
package com.solrino.module_me.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

public class MeFragmentMeBindingImpl extends MeFragmentMeBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Every bit set until the constructor's invalidateAll sets it to 1, and executeBindings then
     * clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public MeFragmentMeBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, includedLayouts, viewIdMap));
    }

    private MeFragmentMeBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The layout has no variables and binds no expressions.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
