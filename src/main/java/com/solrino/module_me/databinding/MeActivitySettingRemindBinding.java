/*
 * Abstract binding for a layout holding one RadioGroup, rgRemind, stored as a final field after
 * component, root and field count go to ViewDataBinding. It declares no variables.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for me_activity_setting_remind: the group of remind time choices.
 */
public abstract class MeActivitySettingRemindBinding extends ViewDataBinding {

    public final RadioGroup rgRemind;

    protected MeActivitySettingRemindBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             RadioGroup rgRemind) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rgRemind = rgRemind;
    }
}
