/*
 * Drives a PageStatusLayout, which the implementing class supplies through getStatusLayout, into
 * loading, empty, error or custom status views. Each show path first calls show on the layout and
 * then sets its hint and click listener, and the showStatus paths also set its icon, so a later
 * call replaces what an earlier one set. The int and String overloads look up resources through
 * the layout's context and then pass them to the two Drawable overloads. Only hideLoading accepts
 * a null layout.
 */
package com.valrivel.lib_widget.statuslayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valrivel.lib_widget.R;

public interface PageStatusHelper {

    PageStatusLayout getStatusLayout();

    default void showLoading() {
        showLottie(R.raw.loading);
    }

    /**
     * Shows the layout with an empty hint and no click listener, and leaves the icon as it was.
     */
    default void showLottie(int resId) {
        PageStatusLayout layout = getStatusLayout();
        layout.show();
        layout.setHint("");
        layout.setOnClickListener(null);
    }

    default void hideLoading() {
        PageStatusLayout layout = getStatusLayout();
        // Hides the layout only if it exists and is showing, so calling this with no layout, or
        // calling it twice, does nothing.
        if (layout != null && layout.isShowing()) {
            layout.hide();
        }
    }


    default void showEmpty() {
        showStatus(R.drawable.widget_hint_empty_ic, R.string.hint_layout_no_data, null);
    }


    default void showError(View.OnClickListener l) {
        Context context = getStatusLayout().getContext();
        // If there is no ConnectivityManager, the network check is skipped and the generic error
        // is shown.
        ConnectivityManager connManager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // If there is no active network, or it is not connected, the network error view is
            // shown with the same retry listener.
            if (info == null || !info.isConnected()) {
                showStatus(R.drawable.widget_hint_network_ic, R.string.hint_layout_error_network, l);
                return;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getResources().getString(R.string.hint_layout_error));
        // Colors the characters from index 5 to the end as a link, so the hint string must be at
        // least five characters long.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_link)),  5, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showStatus(R.drawable.widget_hint_error_ic, builder, l);
    }


    default void showStatus(int resId, int stringId, View.OnClickListener l) {
        Context context = getStatusLayout().getContext();
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        String hint = context.getString(stringId);
        showStatus(drawable, hint, l);
    }
    default void showStatus(int resId, String hint, View.OnClickListener l) {
        Drawable drawable = ContextCompat.getDrawable(getStatusLayout().getContext(), resId);
        showStatus(drawable, hint, l);
    }

    default void showStatus(int resId, SpannableStringBuilder hint, View.OnClickListener l) {
        Drawable drawable = ContextCompat.getDrawable(getStatusLayout().getContext(), resId);
        showStatus(drawable, hint, l);
    }

    /**
     * Both Drawable overloads run the same steps. A SpannableStringBuilder argument binds to the
     * more specific overload below, and any other CharSequence binds to this one.
     */
    default void showStatus(Drawable drawable, CharSequence hint, View.OnClickListener l) {
        PageStatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setOnClickListener(l);
    }

    default void showStatus(Drawable drawable, SpannableStringBuilder hint, View.OnClickListener l) {
        PageStatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(drawable);
        layout.setHint(hint);
        layout.setOnClickListener(l);
    }
}
