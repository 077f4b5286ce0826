/*
 * Declares the typed binding for one interactive message item. It exposes the item's arrow icon,
 * three linear layouts and three text views as fields, and holds the message entity whose texts
 * the subclass writes into them. The static inflate and bind helpers all target the same item
 * layout and use either the default binding component or one the caller gives. The subclass
 * updates the views only when it executes its bindings.
 */
package com.solrino.module_message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solrino.module_message.R;
import com.valrivel.lib_db.entity.MessageEntity;

public abstract class MessageItemInteractMessageBinding extends ViewDataBinding {

    public final ImageView arrowIcon;

    public final TextView contentText;

    public final LinearLayout extLayout;

    public final TextView sendTimeText;

    public final LinearLayout rootLayout;

    public final LinearLayout topLayout;

    public final TextView titleText;

    /**
     * Holds the entity last passed to setEntity; the subclass reads it in executeBindings, so a
     * null entity gives every bound text view null text.
     */
    @Bindable
    protected MessageEntity mEntity;

    /**
     * The view parameters come in a different order than the field declarations. The subclass
     * passes views by position in this order, so both sides must change together.
     */
    protected MessageItemInteractMessageBinding(Object _bindingComponent, View _root,
                                                int _localFieldCount, ImageView arrowIcon, LinearLayout rootLayout, LinearLayout topLayout,
                                                LinearLayout extLayout, TextView titleText, TextView contentText,
                                                TextView sendTimeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowIcon = arrowIcon;
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.extLayout = extLayout;
        this.titleText = titleText;
        this.contentText = contentText;
        this.sendTimeText = sendTimeText;
    }

    /**
     * Implementations store the entity, mark it dirty and request a rebind; the text views change
     * only on the next binding pass.
     */
    public abstract void setEntity(MessageEntity entity);

    public MessageEntity getEntity() {
        return mEntity;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters and the item is not added
     * to it.
     */
    public static MessageItemInteractMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageItemInteractMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                                    Object component) {
        return ((MessageItemInteractMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_item_interact_message, root, attachToRoot, component));
    }

    /**
     * Inflates with no parent view group, so the result is not attached to anything.
     */
    public static MessageItemInteractMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageItemInteractMessageBinding inflate(LayoutInflater inflater, Object component) {
        return ((MessageItemInteractMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_item_interact_message, null, false, component));
    }

    /**
     * Binds a view already inflated from this item layout instead of inflating a new one.
     */
    public static MessageItemInteractMessageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageItemInteractMessageBinding bind(View view, Object component) {
        return (MessageItemInteractMessageBinding) bind(component, view, R.layout.message_item_interact_message);
    }
}
