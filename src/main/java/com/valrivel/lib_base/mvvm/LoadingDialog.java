/*
 * Builds a loading dialog entirely in code: a vertical box holds a ProgressBar and a hidden
 * message TextView, drawn on a rounded, partly transparent black background. The constructor
 * creates the whole view tree once. setMessage later only changes the text and shows or hides that
 * view.
 */
package com.valrivel.lib_base.mvvm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of the MVVM screens: a spinner with an optional message on a dark rounded
 * box. A tap outside does not close it; the back key does.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView adds the content; without this
        // call a title strip would show above the box.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The sizes below are dp values scaled to pixels: at density 2.0 the 20 dp padding becomes
        // 40 px and the minimum width 200 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(Math.round(100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, Math.round(10 * density), 0, 0);
        // Stays hidden until setMessage gets non-empty text, so a dialog with no message shows
        // only the spinner.
        messageView.setVisibility(View.GONE);
        box.addView(messageView);

        setContentView(box);
        setCanceledOnTouchOutside(false);
        // Makes the dialog window's own frame transparent, so only the rounded box is visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The text under the spinner; null or empty shows the spinner alone. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
