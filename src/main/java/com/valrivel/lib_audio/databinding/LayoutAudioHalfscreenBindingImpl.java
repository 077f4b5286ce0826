/*
 * Concrete binding for the half-screen audio layout. It maps the layout's views into an array
 * once, then passes them to the abstract parent in the order its constructor expects. It tracks
 * pending rebinds with a dirty-flag bitmask. The layout has no binding variables or expressions,
 * so setVariable, onFieldChange and executeBindings do no work beyond reporting or clearing that
 * flag.
 */
package com.valrivel.lib_audio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutAudioHalfscreenBindingImpl extends LayoutAudioHalfscreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root
        // ConstraintLayout and slots 1 to 13 hold the named views, so a new id needs a new slot
        // and a larger array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.igvPlayBg, 1);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.bottom_container, 2);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.curr_time, 3);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.seekBar, 4);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.total_time, 5);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.llSwithMode, 6);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.loopMode, 7);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.loopText, 8);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.igvPre, 9);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.igvPlay, 10);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.igvNext, 11);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.llPlayList, 12);
        sViewsWithIds.put(com.valrivel.lib_audio.R.id.audioTitle, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutAudioHalfscreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: the root plus the 13 views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LayoutAudioHalfscreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent constructor's parameter order; for example,
        // audioTitle comes from slot 13 but is passed first. The 0 means there are no observable
        // local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.SeekBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag, then setRootTag attaches this binding to the root view so
        // a later bind on that view finds it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag used here; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Always returns true, even though this layout declares no variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
