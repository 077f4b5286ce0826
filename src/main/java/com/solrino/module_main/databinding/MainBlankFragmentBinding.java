/*
 * Holds the feed fragment's refresh layout and list view, which the generated subclass finds once
 * and passes in through the constructor; the layout declares no variables, so there is no setter.
 */
package com.solrino.module_main.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for main_blank_fragment: the demo feed's refresh layout and list.
 */
public abstract class MainBlankFragmentBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    protected MainBlankFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
