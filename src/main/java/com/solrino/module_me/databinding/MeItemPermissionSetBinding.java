/*
 * Declares the binding type for a layout with no variables, so it only passes the binding
 * component, root view and observable-field count on to ViewDataBinding.
 */
package com.solrino.module_me.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for me_item_permission_set: a layout with no views or variables of its own.
 */
public abstract class MeItemPermissionSetBinding extends ViewDataBinding {

    protected MeItemPermissionSetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
