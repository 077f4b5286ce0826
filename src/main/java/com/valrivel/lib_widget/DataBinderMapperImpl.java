/*
 * A DataBinderMapper whose every lookup misses, so a binding for any layout, view or tag has to
 * come from another mapper.
 */
package com.valrivel.lib_widget;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding mapper of lib_widget, which the modules' mappers name as a dependency. This package has
 * no binding layouts, so it maps nothing: every lookup answers "not mine" (null or 0).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 stands for an unknown tag, the same answer as no layout id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
