/*
 * Concrete binding for the interactive message item that copies the entity's title, extra data,
 * content and send time into four text views. A dirty mask guarded by synchronizing on the binding
 * records changes: bit 0x1 for a new entity and bit 0x2 for a full invalidation. setEntity and
 * invalidateAll set bits and request a rebind. executeBindings then takes and clears the mask,
 * reads the four strings once and writes them all.
 */
package com.solrino.module_message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.solrino.module_message.BR;
import com.solrino.module_message.R;
import com.valrivel.lib_db.entity.MessageEntity;

public class MessageItemInteractMessageBindingImpl extends MessageItemInteractMessageBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Only slots 5 to 7 are listed here; slots 0 to 4 hold the root layout and the four bound text
     * views.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.layoutTop, 5);
        viewIdMap.put(R.id.ll_message_center_ext, 6);
        viewIdMap.put(R.id.iv_interact_arrow, 7);

    }

    /**
     * Starts with every bit set, and the constructor's call to invalidateAll then replaces it with
     * 2.
     */
    private long mDirtyFlags = -1L;

    /**
     * Receives the entity's extra data but stays private, unlike the other text views that the
     * base class exposes.
     */
    private final TextView extraText;


    public MessageItemInteractMessageBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Eight slots: 0 root, 1 title, 2 extra text, 3 content, 4 send time, 5 top layout, 6 ext
        // layout, 7 arrow.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, includedLayouts, viewIdMap));
    }

    private MessageItemInteractMessageBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ImageView) bindings[7],

                (LinearLayout) bindings[0],
                (LinearLayout) bindings[5],
                (LinearLayout) bindings[6],
                (TextView) bindings[1],
                (TextView) bindings[3],
                (TextView) bindings[4]
        );

        this.rootLayout.setTag(null);

        this.extraText = (TextView) bindings[2];
        this.extraText.setTag(null);
        this.titleText.setTag(null);
        this.contentText.setTag(null);
        this.sendTimeText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing; bit 0x2 alone suffices because executeBindings tests the
            // combined 0x3 mask.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means the texts have not yet been written for the latest state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the entity variable is recognised; any other id leaves the binding untouched and
        // returns false.
        if (BR.entity == variableId) {
            setEntity((MessageEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEntity(MessageEntity entity) {
        this.mEntity = entity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears under the lock, so an entity set during this pass marks new bits
            // and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valrivel.lib_db.entity.MessageEntity mEntity = this.mEntity;
        java.lang.String mEntityGetTitle = null;
        java.lang.String mEntityGetExtra_data = null;
        java.lang.String mEntityGetContent = null;
        java.lang.String mEntityGetSend_at = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null entity all four strings stay null and the text views are set to null.
            if (mEntity != null) {
                // read entity.title
                mEntityGetTitle = mEntity.getTitle();
                // read entity.extra_data
                mEntityGetExtra_data = mEntity.getExtra_data();
                // read entity.content
                mEntityGetContent = mEntity.getContent();
                // read entity.send_at
                mEntityGetSend_at = mEntity.getSend_at();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All four texts are rewritten on every dirty pass, whether bit 0x1 or 0x2 caused it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraText, mEntityGetExtra_data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, mEntityGetTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, mEntityGetContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendTimeText, mEntityGetSend_at);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
