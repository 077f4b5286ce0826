/*
 * Declares the typed views and the view model slot of the notice screen's layout binding.
 * NotifyActivityNotifyBindingImpl finds the views, passes them to this constructor, and in its
 * executeBindings wires the view model's refresh and load-more commands to refreshLayout. The
 * screen reaches the list, the title bar and the status page through the public fields.
 */
package com.solrino.module_notify.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.module_notify.viewmodel.NotifyViewModel;
import com.solrino.module_notify.widget.NotifyTitleBar;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

/**
 * Binding for notify_activity_notify: the title bar, the refresh layout with the notice list, and
 * the status page.
 */
public abstract class NotifyActivityNotifyBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final PageStatusLayout statusLayout;

    public final NotifyTitleBar titleBar;

    /**
     * Set only by setViewModel; null until then, and getViewModel returns it unchanged.
     */
    @Bindable
    protected NotifyViewModel mViewModel;

    protected NotifyActivityNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
                                          PageStatusLayout statusLayout, NotifyTitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statusLayout = statusLayout;
        this.titleBar = titleBar;
    }

    /** Binds the view model's refresh and load-more commands to the refresh layout. */
    public abstract void setViewModel(NotifyViewModel viewModel);

    public NotifyViewModel getViewModel() {
        return mViewModel;
    }
}
