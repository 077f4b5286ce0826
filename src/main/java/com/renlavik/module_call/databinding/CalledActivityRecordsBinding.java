/*
 * Abstract binding for the call records screen. It holds the three views taken from the inflated
 * layout and the bound CalledRecordsModel. CalledActivityRecordsBindingImpl fills these fields and
 * copies the model's values into the refresh layout.
 */
package com.renlavik.module_call.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.module_call.viewmodel.CalledRecordsModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

/**
 * Binding for called_activity_records: the refresh layout with the call list, and the status page.
 */
public abstract class CalledActivityRecordsBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final PageStatusLayout statusLayout;

    /**
     * Stays null until setViewModel is called. While it is null the implementation turns load-more
     * off and passes null commands.
     */
    @Bindable
    protected CalledRecordsModel mViewModel;

    /**
     * The third argument is the number of observables the binding watches. The implementation
     * passes 1, for enableLoadMore.
     */
    protected CalledActivityRecordsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
                                           PageStatusLayout statusLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statusLayout = statusLayout;
    }

    /**
     * Binds the view model's refresh and load-more commands and its {@code enableLoadMore} to the
     * refresh layout.
     */
    public abstract void setViewModel(CalledRecordsModel viewModel);

    public CalledRecordsModel getViewModel() {
        return mViewModel;
    }
}
