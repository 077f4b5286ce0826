/*
 * Holds the main screen's bottom navigation and tab pager, found once and kept in final fields,
 * plus the view model variable. The generated subclass passes both views to the constructor and
 * implements setViewModel, and getViewModel returns whatever was last set, which is null before
 * then.
 */
package com.solrino.module_main.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrino.module_main.viewmodel.MainActivityViewModel;

/**
 * Binding for main_activity_main: the tab pages and the bottom navigation.
 */
public abstract class MainActivityMainBinding extends ViewDataBinding {

    public final BottomNavigationView navView;

    public final ViewPager viewPager;

    /**
     * Written only by the subclass's setViewModel, and marked bindable so that a change can be
     * announced under BR.viewModel.
     */
    @Bindable
    protected MainActivityViewModel mViewModel;

    protected MainActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      BottomNavigationView navView, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navView = navView;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(MainActivityViewModel viewModel);

    public MainActivityViewModel getViewModel() {
        return mViewModel;
    }
}
