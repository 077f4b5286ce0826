/*
 * Builds the template screen's binding from the inflated layout. mapBindings fills a four-slot
 * array (the root plus the three views keyed by id in viewIdMap), and the constructor hands the
 * views to the base class. The dirty flags track whether a rebind is owed. The layout binds no
 * expressions, so setting the view model only marks the binding dirty, and executeBindings just
 * clears the flags.
 */
package com.solrino.module_notify.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.solrino.module_notify.BR;
import com.solrino.module_notify.R;
import com.solrino.module_notify.viewmodel.MouldActivityViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class NotifyActivityMouldBindingImpl extends NotifyActivityMouldBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * indexes 1 to 3 must match the casts in the private constructor.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.magic_indicator, 1);
        viewIdMap.put(R.id.view_pager, 2);
        viewIdMap.put(R.id.mould_status, 3);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true before the first executeBindings;
     * 0x1 marks a new view model and 0x2 a full invalidate.
     */
    private long mDirtyFlags = -1L;

    public NotifyActivityMouldBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, viewIdMap));
    }

    private NotifyActivityMouldBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (MagicIndicator) bindings[1], (PageStatusLayout) bindings[3],
                (ViewPager) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Any other variable id is refused with false, telling the caller this layout has no such
        // variable.
        if (BR.viewModel == variableId) {
            setViewModel((MouldActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MouldActivityViewModel viewModel) {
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
