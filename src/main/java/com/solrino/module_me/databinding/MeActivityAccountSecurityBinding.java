/*
 * Abstract binding for a layout with one TextView, tvPhone, kept as a final field. The constructor
 * passes component, root and local field count to ViewDataBinding and declares no variables.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for me_activity_account_security: the account's phone number.
 */
public abstract class MeActivityAccountSecurityBinding extends ViewDataBinding {

    public final TextView tvPhone;

    protected MeActivityAccountSecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               TextView tvPhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvPhone = tvPhone;
    }
}
