/*
 * The status-bar helpers each build a new ImmersionBar setup and apply it with init. Every
 * title-bar method first calls ensureTitleBar, which builds the bar once per activity and wraps
 * the page in a vertical column: bar, divider, then the page filling the rest. The bar can take
 * the page along only after setContentView has run, so these methods belong after it. A later
 * setContentView swaps out the column, since AppCompat clears the content view before adding the
 * new layout, and titleBar stays set, so the bar is not rebuilt.
 */
package com.valrivel.lib_base.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's plain screens: the status bar, and a title bar (back arrow, title, right icon,
 * divider) that is laid over the top of the page the first time a screen asks for it.
 */
public class BaseActivity extends AppCompatActivity {

    private LinearLayout titleBar;
    private TextView titleView;
    private ImageView backView;
    private ImageView rightIconView;
    private View titleDivider;

    /**
     * 0 lays the page under a transparent status bar (full screen); any other mode keeps the page
     * below a white status bar with dark text.
     */
    public void setStatusBarMode(int mode) {
        if (mode == 0) {
            ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).init();
        } else {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true)
                    .fitsSystemWindows(true).init();
        }
    }

    /** The screens' usual status bar: white with dark text, the page below it. */
    public void initStatusBar(Activity activity) {
        // Same setup as a nonzero setStatusBarMode, but applied to the passed activity rather than
        // this one.
        ImmersionBar.with(activity).statusBarColor(android.R.color.white).statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
    }

    /** Dark (true) or light (false) status bar text, keeping the rest of the status bar. */
    public void setStatusBarDarkFont(boolean darkFont) {
        ImmersionBar.with(this).statusBarDarkFont(darkFont).init();
    }

    public void setTitleText(CharSequence title) {
        ensureTitleBar();
        titleView.setText(title);
    }

    /** The line under the title bar. */
    public View getTitleDivider() {
        ensureTitleBar();
        return titleDivider;
    }

    /** Shows the icon at the right of the title bar. */
    public void setRightIcon(int resId) {
        ensureTitleBar();
        // Setting an icon also shows the view, which starts out invisible.
        rightIconView.setImageDrawable(AppCompatResources.getDrawable(this, resId));
        rightIconView.setVisibility(View.VISIBLE);
    }

    public void setIgvRightClickListener(View.OnClickListener listener) {
        ensureTitleBar();
        rightIconView.setOnClickListener(listener);
    }

    /** Puts the title bar over the page now. */
    public void initTitleBar(Activity activity) {
        ensureTitleBar();
    }

    public View getTitleBar() {
        ensureTitleBar();
        return titleBar;
    }

    public void setBackIcon(int resId) {
        ensureTitleBar();
        backView.setImageDrawable(AppCompatResources.getDrawable(this, resId));
    }

    /** The back icon's size in dp. */
    public void setBackIconSize(int width, int height) {
        ensureTitleBar();
        // Sizes are dp turned into pixels: 24 × 24 dp at density 3 gives 72 × 72 px.
        float density = getResources().getDisplayMetrics().density;
        // FIT_CENTER scales the drawable into the new box; CENTER, set when the bar is built,
        // would keep the drawable's own size.
        backView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // LinearLayout params, matching the bar that holds the view.
        backView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    public void setTitleColor(int colorRes) {
        ensureTitleBar();
        // colorRes is a resource id looked up here, not a colour value.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightIconVisible(boolean visible) {
        ensureTitleBar();
        // Hidden as INVISIBLE, not GONE, the icon keeps its square of space.
        rightIconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStatusBarColor(int colorRes) {
        // Also a resource id.
        ImmersionBar.with(this).statusBarColor(colorRes).init();
    }

    /**
     * Builds the title bar and puts it above the page: the views that the content holds (the
     * page's layout, bound or not) move below it, so bindings and view references stay valid.
     */
    private void ensureTitleBar() {
        // Built once; later calls just return, so the page is moved only the first time.
        if (titleBar != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // 48 dp, e.g. 132 px at density 2.75; the back and right icons get square cells of this
        // size.
        int barHeight = Math.round(48 * density);

        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);

        backView = new ImageView(this);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageDrawable(AppCompatResources.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        backView.setContentDescription("back");
        // Tapping back behaves like the system back key.
        backView.setOnClickListener(v -> onBackPressed());
        titleBar.addView(backView, new LinearLayout.LayoutParams(barHeight, barHeight));

        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 gives the title all the width the two icons leave.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1f));

        rightIconView = new ImageView(this);
        rightIconView.setScaleType(ImageView.ScaleType.CENTER);
        // Keeps the title centred while no right icon is set.
        rightIconView.setVisibility(View.INVISIBLE);
        titleBar.addView(rightIconView, new LinearLayout.LayoutParams(barHeight, barHeight));

        titleDivider = new View(this);
        titleDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));

        ViewGroup content = findViewById(android.R.id.content);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        // The line is half a dp but at least one pixel: density 1 rounds 0.5 up to 1 px, density 3
        // gives 2 px, and density 0.75 would round to 0 and is raised to 1.
        column.addView(titleDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, Math.round(density / 2))));

        // The children are listed first, because removing them while counting would shift the
        // indices.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            pages.add(content.getChildAt(i));
        }
        content.removeAllViews();
        for (View page : pages) {
            // The flag moves to the column, so the system-window padding is applied around the bar
            // and the page together, not between the bar and the page.
            if (page.getFitsSystemWindows()) {
                page.setFitsSystemWindows(false);
                column.setFitsSystemWindows(true);
            }
            // Height 0 and weight 1: the page takes the height left under the bar and divider,
            // shared equally if there are several pages.
            column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The column fills the content frame in place of the page.
        content.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
