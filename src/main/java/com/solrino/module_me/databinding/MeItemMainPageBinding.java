/*
 * Declares the item binding's two variables, the item bean and the page adapter, as bindable
 * fields. The getters read those fields directly, while the abstract setters are left to the
 * implementation, which stores the value and marks it for the next bind.
 */
package com.solrino.module_me.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.solrino.module_me.adapter.MinePageItemAdapter;
import com.valrivel.lib_base.bean.ViewChildDataBean;

/**
 * Binding for me_item_main_page: one me page item (icon, title, value) and its click.
 */
public abstract class MeItemMainPageBinding extends ViewDataBinding {

    @Bindable
    protected ViewChildDataBean mData;

    @Bindable
    protected MinePageItemAdapter mAdapter;

    protected MeItemMainPageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setData(ViewChildDataBean data);

    public abstract void setAdapter(MinePageItemAdapter adapter);

    public ViewChildDataBean getData() {
        return mData;
    }

    public MinePageItemAdapter getAdapter() {
        return mAdapter;
    }
}
