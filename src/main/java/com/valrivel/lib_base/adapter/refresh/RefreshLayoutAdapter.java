/*
 * Data binding calls onRefreshAndLoadMore when either attribute is set on a SmartRefreshLayout;
 * with requireAll false, the unset one comes in null.
 */
package com.valrivel.lib_base.adapter.refresh;

import androidx.databinding.BindingAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valrivel.lib_base.binding.command.BindingCommand;

/**
 * Binding adapter for SmartRefreshLayout: a pull runs the refresh command, a load-more runs the
 * load-more command. A null command leaves that gesture without a listener (the layout then ends
 * it by itself).
 */
public class RefreshLayoutAdapter {

    @BindingAdapter(value = {"onRefreshCommand", "onLoadMoreCommand"}, requireAll = false)
    public static void onRefreshAndLoadMore(SmartRefreshLayout layout, final BindingCommand onRefreshCommand,
                                            final BindingCommand onLoadMoreCommand) {
        if (layout == null) {
            return;
        }
        // Both listeners are set every time, null included, so a rebind with a missing command
        // also removes a listener set before; the layout passed to the lambda is not used.
        layout.setOnRefreshListener(onRefreshCommand == null ? null : refreshLayout -> onRefreshCommand.execute());
        layout.setOnLoadMoreListener(onLoadMoreCommand == null ? null : refreshLayout -> onLoadMoreCommand.execute());
    }
}
