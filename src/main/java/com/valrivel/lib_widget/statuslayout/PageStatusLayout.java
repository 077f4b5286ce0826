/*
 * Covers a screen's content with one of two looks: a centred spinner while loading, or an icon
 * above a hint for a result. The constructor builds a vertical box of spinner, icon and hint.
 * show() resets it to the spinner alone, then setIcon swaps the spinner for an icon and setHint
 * adds text below. Only the layout's own visibility decides whether the content is covered.
 */
package com.valrivel.lib_widget.statuslayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The status page laid over a screen's content (placed after the content, filling it): a loading
 * spinner, or an icon with a hint (empty, error). {@link PageStatusHelper} drives it:
 * {@link #show()} brings it up in its loading look, {@link #setIcon} and {@link #setHint} turn it
 * into a status, {@link #hide()} / {@link #showContent()} reveal the content again. While shown it
 * takes the taps, so a click listener set on it is the status page's retry.
 * <p>
 * It starts shown (loading) unless the layout gives it another visibility.
 */
public class PageStatusLayout extends FrameLayout {

    private final ProgressBar progressView;
    private final ImageView iconView;
    private final TextView hintView;

    public PageStatusLayout(Context context) {
        this(context, null);
    }

    public PageStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Used to turn the 12dp hint gap into pixels.
        float density = getResources().getDisplayMetrics().density;
        // A background from the layout is kept; without any, the white fill is what hides the
        // content underneath.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Clickable, so touches stop here instead of reaching the covered content.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        progressView = new ProgressBar(context);
        box.addView(progressView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        box.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.parseColor("#999999"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Gap between icon and hint; for example, density 3 gives 36 px.
        hintView.setPadding(0, Math.round(12 * density), 0, 0);
        hintView.setVisibility(View.GONE);
        box.addView(hintView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the status page in its loading look: spinner, no icon, no hint. */
    public void show() {
        setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        // Clearing the drawable keeps a status icon from an earlier result from showing through
        // the next loading state.
        iconView.setImageDrawable(null);
        iconView.setVisibility(View.GONE);
        setHint(null);
    }

    /**
     * GONE rather than INVISIBLE, so once hidden the layout neither takes space nor catches taps.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // INVISIBLE counts as not showing; only VISIBLE does.
        return getVisibility() == View.VISIBLE;
    }

    /** Reveals the content: the status page goes away. */
    public void showContent() {
        hide();
    }

    /** The status icon in place of the spinner; null leaves neither. */
    public void setIcon(Drawable drawable) {
        // The spinner goes even when drawable is null, which leaves the hint alone on the page.
        progressView.setVisibility(View.GONE);
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /** The hint under the icon (spans kept); null or empty hides it. */
    public void setHint(CharSequence hint) {
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }
}
