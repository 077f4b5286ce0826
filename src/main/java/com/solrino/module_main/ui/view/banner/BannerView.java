/*
 * Extends Banner with BannerItem pages. setupBanner wires up a new ItemAdapter, a dot indicator
 * and the lifecycle hook in one call. The adapter builds each page in code, with no layout file,
 * as a picture under a one-line title bar. It binds a BannerItem by setting the title and loading
 * the picture with Glide.
 */
package com.solrino.module_main.ui.view.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrino.module_main.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * The feed's picture carousel (youth banner): each {@link BannerItem} is a page with its picture
 * and title; it turns by itself while its lifecycle owner is started. Clicks go to the banner's
 * {@code setOnBannerListener} (data: the {@link BannerItem}).
 */
public class BannerView extends Banner<BannerItem, BannerView.ItemAdapter> {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the pages (null: none) with a dot indicator; auto-turning follows {@code owner}. */
    public void setupBanner(Activity activity, LifecycleOwner owner, List<BannerItem> items) {
        // Each call replaces the adapter, so calling again with new items shows them from the
        // start.
        setAdapter(new ItemAdapter(items));
        setIndicator(new CircleIndicator(activity));
        addBannerLifecycleObserver(owner);
    }

    /** The pages: picture (centre-cropped) with the title along the bottom. */
    public static class ItemAdapter extends BannerAdapter<BannerItem, ItemHolder> {

        public ItemAdapter(List<BannerItem> items) {
            super(items);
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout page = new FrameLayout(context);
            // A page fills the whole banner, so the picture and the title bar take their size from
            // the banner itself.
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(context);
            // Centre-crop fills the page without bars and cuts off the picture's edges when its
            // shape differs from the page.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView title = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.main_feed_padding);
            // Vertical padding is half the horizontal: a main_feed_padding of 16 px gives 16 left
            // and right and 8 top and bottom.
            title.setPadding(padding, padding / 2, padding, padding / 2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(ContextCompat.getColor(context, R.color.main_feed_bg));
            title.setBackgroundColor(ContextCompat.getColor(context, R.color.main_feed_banner_title_bg));
            // Keeps the bar one text line high; a long title is cut off rather than growing over
            // the picture.
            title.setSingleLine(true);
            // Added after the picture, so the FrameLayout draws the title on top, pinned to the
            // bottom edge.
            page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new ItemHolder(page, image, title);
        }

        @Override
        public void onBindView(ItemHolder holder, BannerItem item, int position, int size) {
            holder.title.setText(item.getTitle());
            // Glide ties the load to the view. When a recycled holder is bound again, the new load
            // replaces the request still running for it, so a page never ends up with the previous
            // item's picture.
            Glide.with(holder.image).load(item.getImage()).into(holder.image);
        }
    }

    /**
     * Keeps the picture and title views so that binding needs no view lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;

        ItemHolder(@NonNull FrameLayout page, ImageView image, TextView title) {
            super(page);
            this.image = image;
            this.title = title;
        }
    }
}
