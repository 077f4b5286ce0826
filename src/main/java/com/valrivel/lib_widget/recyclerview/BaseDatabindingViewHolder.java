/*
 * A BaseViewHolder that binds its item view through DataBindingUtil on first request and caches
 * the binding.
 */
package com.valrivel.lib_widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * A row holder whose row is a data binding layout: {@link #getBinding()} is the row's binding.
 * The binding is made on first use, so the adapter can also hold header views (which are no
 * binding layouts) in holders of this class.
 */
public class BaseDatabindingViewHolder<B extends ViewDataBinding> extends BaseViewHolder {

    private B binding;

    public BaseDatabindingViewHolder(@NonNull View view) {
        super(view);
    }

    public B getBinding() {
        if (binding == null) {
            // A bind is attempted only when getBinding is called, and a non-null result is kept
            // for later calls.
            binding = DataBindingUtil.bind(itemView);
        }
        return binding;
    }
}
