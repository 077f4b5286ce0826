/*
 * Declares the typed view fields and the view model slot of the template screen's layout binding.
 * NotifyActivityMouldBindingImpl finds the views and passes them to the constructor, and the
 * screen reads the tab strip, pages and status layout from the public fields. setViewModel is left
 * abstract, so the implementation marks itself dirty and requests a rebind.
 */
package com.solrino.module_notify.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.solrino.module_notify.viewmodel.MouldActivityViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for notify_activity_mould: the tab strip, the pages and the status page.
 */
public abstract class NotifyActivityMouldBinding extends ViewDataBinding {

    public final MagicIndicator magicIndicator;

    public final PageStatusLayout statusLayout;

    public final ViewPager viewPager;

    /**
     * Set only through setViewModel; getViewModel returns it as is, and it is null until set.
     */
    @Bindable
    protected MouldActivityViewModel mViewModel;

    protected NotifyActivityMouldBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         MagicIndicator magicIndicator, PageStatusLayout statusLayout,
                                         ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.magicIndicator = magicIndicator;
        this.statusLayout = statusLayout;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(MouldActivityViewModel viewModel);

    public MouldActivityViewModel getViewModel() {
        return mViewModel;
    }
}
