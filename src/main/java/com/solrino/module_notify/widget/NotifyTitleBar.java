/*
 * Builds a title bar in code from two styled attributes. The constructor reads the title and the
 * right text, then adds a back arrow at the start, a bold centred title and a blue right-hand
 * text, each as tall as the bar. The back arrow walks the context chain to its activity and
 * presses back there. The right-hand view is kept in a field and returned by getRightView.
 */
package com.solrino.module_notify.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.solrino.module_notify.R;

/**
 * The notice screens' title bar, looking like the one {@code BaseActivity} lays over a page: a
 * back arrow that goes back in the screen, the title ({@code app:notifyTitle}) in the middle, and
 * a text at the right ({@code app:notifyRightText}, {@link #getRightView()}), the screen deciding
 * whether it shows.
 */
public class NotifyTitleBar extends FrameLayout {
    private final TextView rightView;

    public NotifyTitleBar(Context context) {
        this(context, null);
    }

    public NotifyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NotifyTitleBar);
        CharSequence title = a.getText(R.styleable.NotifyTitleBar_notifyTitle);
        CharSequence rightText = a.getText(R.styleable.NotifyTitleBar_notifyRightText);
        // The attribute values are copied out before recycle; after that the array must not be
        // read.
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        // 48 dp in pixels, for example 96 px at a density of 2.0; it sets the arrow's square size
        // and the height of every child.
        int barHeight = Math.round(48 * density);
        setBackgroundColor(Color.WHITE);

        ImageView backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        backView.setContentDescription("back");
        backView.setOnClickListener(v -> {
            Activity activity = activity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(backView, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        // Margins one bar-height wide keep a long title off the back arrow's square and leave an
        // equal width at the right; the end ellipsis cuts whatever still does not fit.
        titleParams.leftMargin = barHeight;
        titleParams.rightMargin = barHeight;
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        rightView.setTextColor(getResources().getColor(R.color.color_main_blue));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 14 dp of side padding, 28 px at density 2.0, widens the right text's bounds and so its
        // touch area.
        int padding = Math.round(14 * density);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setText(rightText);
        addView(rightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** The text at the right of the bar. */
    public TextView getRightView() {
        return rightView;
    }

    private static Activity activity(Context context) {
        // Unwraps wrappers such as themed contexts until an Activity turns up; a chain that ends
        // without one gives null, and the back tap then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
