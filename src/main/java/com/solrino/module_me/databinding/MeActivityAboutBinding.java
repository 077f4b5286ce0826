/*
 * Abstract binding for a layout with two TextViews, tvAppName and tvVersion. The constructor
 * passes component, root and local field count to ViewDataBinding, then stores both views as final
 * fields; no variables are declared.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for me_activity_about: the app's name and version.
 */
public abstract class MeActivityAboutBinding extends ViewDataBinding {

    public final TextView tvAppName;

    public final TextView tvVersion;

    protected MeActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView tvAppName, TextView tvVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvAppName = tvAppName;
        this.tvVersion = tvVersion;
    }
}
