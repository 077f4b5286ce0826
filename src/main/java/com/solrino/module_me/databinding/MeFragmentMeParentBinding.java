/*
 * Abstract binding for the me page. It holds six final view fields: the child info row, the
 * change-child text, the content and parent header rows, the RecyclerView list and the title. It
 * also holds the MeFragmentViewModel variable, which the subclass reads when binding text and when
 * the sign view is clicked.
 */
package com.solrino.module_me.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_me.viewmodel.MeFragmentViewModel;

/**
 * Binding for me_fragment_me_parent: the me page's title (students), header (everyone else),
 * child info with the child switch, and the item list.
 */
public abstract class MeFragmentMeParentBinding extends ViewDataBinding {

    public final LinearLayout childInfoLayout;

    public final TextView changeChildView;

    public final LinearLayout contentLayout;

    public final LinearLayout parentHeaderLayout;

    public final RecyclerView recyclerView;

    public final TextView titleView;

    @Bindable
    protected MeFragmentViewModel mVm;

    protected MeFragmentMeParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        LinearLayout childInfoLayout, TextView changeChildView,
                                        LinearLayout contentLayout, LinearLayout parentHeaderLayout,
                                        RecyclerView recyclerView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.childInfoLayout = childInfoLayout;
        this.changeChildView = changeChildView;
        this.contentLayout = contentLayout;
        this.parentHeaderLayout = parentHeaderLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    /**
     * Implemented by the subclass, which stores the model, marks it dirty and schedules a rebind.
     */
    public abstract void setVm(MeFragmentViewModel vm);

    public MeFragmentViewModel getVm() {
        return mVm;
    }
}
