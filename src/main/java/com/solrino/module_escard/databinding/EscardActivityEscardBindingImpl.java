/*
 * Binds the student card layout: it maps nine views from the inflated tree, records what changed
 * in a bit mask, and on executeBindings copies the view model's three LiveData texts into the card
 * number, school-class and study-time views. Changes come in two ways. setViewModel marks 0x8, and
 * a LiveData observed in slot 0, 1 or 2 marks 1 << slot through onFieldChange. executeBindings
 * takes the mask and clears it under the lock.
 */
package com.solrino.module_escard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.solrino.module_escard.BR;
import com.solrino.module_escard.R;
import com.solrino.module_escard.viewmodel.EscardActivityViewModel;

public class EscardActivityEscardBindingImpl extends EscardActivityEscardBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to binding slots 4 to 8 for the item rows. Slots 0 to 3 come from the binding
     * tags on the root and the three text views.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.escard_item_family_number, 4);
        viewIdMap.put(R.id.escard_item_sos, 5);
        viewIdMap.put(R.id.escard_item_security, 6);
        viewIdMap.put(R.id.escard_item_chat, 7);
        viewIdMap.put(R.id.escard_item_contacts, 8);
    }

    /**
     * Dirty bits: 0x1 card number, 0x2 school and class, 0x4 study time (the view model's
     * LiveData in local fields 0 to 2), 0x8 view model replaced, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    public EscardActivityEscardBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, includedLayouts, viewIdMap));
    }

    private EscardActivityEscardBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 3, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7],
                (TextView) bindings[8]);
        ((LinearLayout) bindings[0]).setTag(null);
        // The text views' binding tags are only needed by mapBindings, so they are cleared here.
        // setRootTag then ties this binding to the root view.
        this.tvEscardCardNumber.setTag(null);
        this.tvEscardSchoolClass.setTag(null);
        this.tvEscardStudyTime.setTag(null);
        setRootTag(view);
        // Starts with a full rebind (0x10), so the first executeBindings sets all three texts even
        // before a view model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
            setViewModel((EscardActivityViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(EscardActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells this binding's listeners that the variable changed. The 0x8 bit makes
        // executeBindings re-read all three LiveData and move its observers to the new ones.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            // Example: a new value on getStudyTimeText, observed in slot 2, sets 1 << 2 = 0x4,
            // which only the study-time mask 0x1c picks up.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock. A change marked while binding runs
            // therefore sets a fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EscardActivityViewModel viewModel = mViewModel;
        // Each text is bound when its own bit, the view model or a full rebind (0x18) is dirty.
        if ((dirtyFlags & 0x19L) != 0) {
            MutableLiveData<String> patCardText = viewModel != null ? viewModel.getPatCardText() : null;
            // Moves the slot-0 observer to the current LiveData, or drops it when the view model
            // or the LiveData is null. After that, a replaced view model's old data no longer
            // triggers rebinds.
            updateLiveDataRegistration(0, patCardText);
            TextViewBindingAdapter.setText(tvEscardCardNumber, patCardText != null ? patCardText.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            MutableLiveData<String> schoolClassText = viewModel != null ? viewModel.getSchoolClassText() : null;
            updateLiveDataRegistration(1, schoolClassText);
            TextViewBindingAdapter.setText(tvEscardSchoolClass, schoolClassText != null ? schoolClassText.getValue() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            MutableLiveData<String> studyTimeText = viewModel != null ? viewModel.getStudyTimeText() : null;
            updateLiveDataRegistration(2, studyTimeText);
            TextViewBindingAdapter.setText(tvEscardStudyTime, studyTimeText != null ? studyTimeText.getValue() : null);
        }
    }
}
