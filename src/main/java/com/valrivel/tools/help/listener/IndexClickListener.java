/*
 * Turns a View click into Callback.onItemClick, passing the fixed index given at construction, so
 * one callback can tell several clicked views apart.
 */
package com.valrivel.tools.help.listener;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {

    final Callback listener;
    final int position;

    public IndexClickListener(Callback listener, int idx) {
        this.listener = listener;
        position = idx;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position, v);
    }
    public interface Callback {
        void onItemClick(int itemPosition, View v);
    }
}
