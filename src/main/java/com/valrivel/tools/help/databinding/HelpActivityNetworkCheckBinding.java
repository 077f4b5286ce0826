/*
 * Base binding type for the network check screen. It holds the views the layout gives ids and the
 * bound NetworkCheckViewModel, while the Impl subclass supplies setViewModel and the actual
 * binding.
 */
package com.valrivel.tools.help.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valrivel.tools.help.viewmodel.NetworkCheckViewModel;

/**
 * Binding for help_activity_network_check: the host field, the title, and the three check rows.
 */
public abstract class HelpActivityNetworkCheckBinding extends ViewDataBinding {

    public final EditText hostEditText;

    public final View helpMoreTitle;

    @Bindable
    protected NetworkCheckViewModel mViewModel;

    /**
     * The subclass passes in views it has already found in the root; the fields are final, so they
     * stay fixed for the binding's life.
     */
    protected HelpActivityNetworkCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              EditText hostEditText, View helpMoreTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hostEditText = hostEditText;
        this.helpMoreTitle = helpMoreTitle;
    }

    /** Binds the view model's host to the field and the rows to its check types. */
    public abstract void setViewModel(NetworkCheckViewModel viewModel);

    public NetworkCheckViewModel getViewModel() {
        return mViewModel;
    }
}
