/*
 * Binds the chat layout, which has no variables. It finds the views once by id, hands them to the
 * parent's fields, and keeps only a dirty flag so the data-binding framework knows whether a
 * rebind is pending.
 */
package com.solrino.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.chat.R;

public class ActivityChatBindingImpl extends ActivityChatBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root
     * LinearLayout, so 8 slots cover the root and seven views, and the constructor's casts must
     * use these same slots.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.rv_chat, 1);
        viewIdMap.put(R.id.btn_voice, 2);
        viewIdMap.put(R.id.btn_keyboard, 3);
        viewIdMap.put(R.id.et_input, 4);
        viewIdMap.put(R.id.btn_record, 5);
        viewIdMap.put(R.id.btn_more, 6);
        viewIdMap.put(R.id.btn_send, 7);
    }

    /**
     * Starts at -1 (all bits set), so the binding reads as pending before the first pass.
     * invalidateAll sets it to 1 and executeBindings back to 0.
     */
    private long mDirtyFlags = -1L;

    public ActivityChatBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, includedLayouts, viewIdMap));
    }

    private ActivityChatBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ImageView) bindings[3], (ImageView) bindings[6], (Button) bindings[5],
                (Button) bindings[7], (ImageView) bindings[2], (EditText) bindings[4], (RecyclerView) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        // Tags the root view with this binding so the binding can be found again from the view.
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
        // Returns false for every id because the layout declares no variables to set.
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
