/*
 * Base binding type for the repair tools screen. It exposes the screen's rows and controls as
 * final view fields and keeps the bound RepairToolsViewModel, while the Impl subclass does the
 * binding in setViewModel. Callers reach the rows through these fields and read the model back
 * through getViewModel.
 */
package com.valrivel.tools.help.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valrivel.tools.help.viewmodel.RepairToolsViewModel;

/**
 * Binding for help_activity_repair_tools: the title (the web-kernel debug entry), the clear-cache,
 * log-upload, network-check and kernel-switch rows.
 */
public abstract class HelpActivityRepairToolsBinding extends ViewDataBinding {

    public final CheckBox kernelSwitchCheckBox;

    public final RelativeLayout clearCacheItem;

    /**
     * A plain View, so only View methods apply without a cast.
     */
    public final View debugEntry;

    public final ImageView ivSettingCacheArrow;

    public final RelativeLayout extraItemLayout;

    public final RelativeLayout switchKernelLayout;

    public final RelativeLayout uploadLogsLayout;

    /**
     * Written by the subclass's setViewModel; getViewModel returns it, and it is null until then.
     */
    @Bindable
    protected RepairToolsViewModel mViewModel;

    /**
     * Receives the views the subclass has already looked up in the root; each is stored once and
     * never reassigned.
     */
    protected HelpActivityRepairToolsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             CheckBox kernelSwitchCheckBox, RelativeLayout clearCacheItem,
                                             View debugEntry, ImageView ivSettingCacheArrow,
                                             RelativeLayout extraItemLayout, RelativeLayout switchKernelLayout,
                                             RelativeLayout uploadLogsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.kernelSwitchCheckBox = kernelSwitchCheckBox;
        this.clearCacheItem = clearCacheItem;
        this.debugEntry = debugEntry;
        this.ivSettingCacheArrow = ivSettingCacheArrow;
        this.extraItemLayout = extraItemLayout;
        this.switchKernelLayout = switchKernelLayout;
        this.uploadLogsLayout = uploadLogsLayout;
    }

    /** Binds the cache size, kernel name and kernel switch, and the upload and network-check rows. */
    public abstract void setViewModel(RepairToolsViewModel viewModel);

    public RepairToolsViewModel getViewModel() {
        return mViewModel;
    }
}
