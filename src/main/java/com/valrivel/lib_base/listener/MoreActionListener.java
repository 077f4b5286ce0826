/*
 * Receives events from showMoreActions: item clicks, a scroll height, and a progress value.
 */
package com.valrivel.lib_base.listener;

import com.valrivel.lib_base.bean.MoreActionItem;

public interface MoreActionListener {
    void onItemClick(MoreActionItem item);
    void onScroll(float height);
    void onProgress(float progress);
}
