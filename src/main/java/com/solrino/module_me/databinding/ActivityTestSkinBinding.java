/*
 * Abstract binding for a layout with no mapped views or variables. Its constructor only passes the
 * component, root and local field count to ViewDataBinding.
 */
package com.solrino.module_me.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_test_skin: a layout with no views or variables of its own.
 */
public abstract class ActivityTestSkinBinding extends ViewDataBinding {

    protected ActivityTestSkinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
