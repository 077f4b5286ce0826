/*
 * Abstract binding that holds the layout's view references and the view model variable.
 * EscardActivityEscardBindingImpl fills it from the inflated views and binds the three text views
 * to the view model's LiveData. The five item rows only get click listeners from EscardActivity.
 */
package com.solrino.module_escard.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.solrino.module_escard.viewmodel.EscardActivityViewModel;

/**
 * Binding for escard_activity_escard: the card number, school and class, the study-time state and
 * the business item rows.
 */
public abstract class EscardActivityEscardBinding extends ViewDataBinding {

    public final TextView tvEscardCardNumber;

    public final TextView tvEscardSchoolClass;

    public final TextView tvEscardStudyTime;

    /**
     * The five item rows carry no bound data. They are kept here so EscardActivity can attach a
     * click listener to each one.
     */
    public final TextView escardItemFamilyNumber;

    public final TextView escardItemSos;

    public final TextView escardItemSecurity;

    public final TextView escardItemChat;

    public final TextView escardItemContacts;

    /**
     * Written by the Impl's setViewModel and read on each executeBindings. It is null until set,
     * which leaves the three texts empty.
     */
    @Bindable
    protected EscardActivityViewModel mViewModel;

    protected EscardActivityEscardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          TextView tvEscardCardNumber, TextView tvEscardSchoolClass,
                                          TextView tvEscardStudyTime, TextView escardItemFamilyNumber,
                                          TextView escardItemSos, TextView escardItemSecurity,
                                          TextView escardItemChat, TextView escardItemContacts) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvEscardCardNumber = tvEscardCardNumber;
        this.tvEscardSchoolClass = tvEscardSchoolClass;
        this.tvEscardStudyTime = tvEscardStudyTime;
        this.escardItemFamilyNumber = escardItemFamilyNumber;
        this.escardItemSos = escardItemSos;
        this.escardItemSecurity = escardItemSecurity;
        this.escardItemChat = escardItemChat;
        this.escardItemContacts = escardItemContacts;
    }

    /**
     * Implemented in the Impl, which also marks the view model dirty and schedules a rebind.
     */
    public abstract void setViewModel(EscardActivityViewModel viewModel);

    public EscardActivityViewModel getViewModel() {
        return mViewModel;
    }
}
