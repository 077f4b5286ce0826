/*
 * Declares the typed binding for the message center screen layout. It exposes the refresh layout,
 * the list and the page status view as final fields, and holds the view model that the concrete
 * subclass binds. Callers get an instance through the static inflate or bind helpers. All of them
 * resolve to the same layout resource and use either the default binding component or one the
 * caller passes in. The subclass then pushes the view model's commands into the views when
 * bindings execute.
 */
package com.solrino.module_message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.module_message.R;
import com.solrino.module_message.viewmodel.MessageCenterModel;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

public abstract class MessageActivityMessageCenterBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final PageStatusLayout statusLayout;

    /**
     * Set by the subclass's setViewModel and read back by getViewModel and by the subclass's
     * executeBindings. It stays null until a model is assigned.
     */
    @Bindable
    protected MessageCenterModel mViewModel;

    /**
     * The subclass resolves the three views from the inflated hierarchy and passes them in here,
     * so each field is set exactly once per binding.
     */
    protected MessageActivityMessageCenterBinding(Object _bindingComponent, View _root,
                                                  int _localFieldCount, SmartRefreshLayout refreshLayout,
                                                  RecyclerView recyclerView, PageStatusLayout statusLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind, so the views change
     * only on the next binding pass.
     */
    public abstract void setViewModel(MessageCenterModel viewModel);

    public MessageCenterModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component registered with DataBindingUtil. When attachToRoot is true the
     * inflated layout is added to root; otherwise root only supplies layout parameters.
     */
    public static MessageActivityMessageCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageActivityMessageCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                                      Object component) {
        return ((MessageActivityMessageCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_activity_message_center, root, attachToRoot, component));
    }

    /**
     * Inflates with no parent view group, so the result is not attached to anything.
     */
    public static MessageActivityMessageCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageActivityMessageCenterBinding inflate(LayoutInflater inflater, Object component) {
        return ((MessageActivityMessageCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_activity_message_center, null, false, component));
    }

    /**
     * Binds a view already inflated from this layout instead of inflating a new one.
     */
    public static MessageActivityMessageCenterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessageActivityMessageCenterBinding bind(View view, Object component) {
        return (MessageActivityMessageCenterBinding) bind(component, view, R.layout.message_activity_message_center);
    }
}
