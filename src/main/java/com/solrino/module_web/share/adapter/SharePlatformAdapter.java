/*
 * Lays out share targets as cells, each with an icon and a name. A tap on a cell passes the
 * SharePlatform bound at that position to the OnPlatformClickListener given to the constructor.
 * The adapter only displays and forwards. The popups that create it build the platform list and
 * decide what a selection does. Icons are drawable resource ids, loaded through Glide.
 */
package com.solrino.module_web.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrino.module_web.R;
import com.valrivel.lib_base.bean.SharePlatform;

import java.util.List;

public class SharePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Supplied once through the constructor; it may be null, in which case taps are ignored.
     */
    OnPlatformClickListener listener;
    List<SharePlatform> platforms;

    public SharePlatformAdapter(Context context, List<SharePlatform> platforms, OnPlatformClickListener listener) {
        this.context = context;
        this.platforms = platforms;
        this.listener = listener;
    }

    public interface OnPlatformClickListener {
        void onPlatformClick(SharePlatform platform);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_platform_item, null);
        return new PlatformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The platform is captured per bind, so each cell's click handler reports the entry shown
        // in that cell.
        SharePlatform platform = platforms.get(position);
        if (holder instanceof PlatformViewHolder) {
            PlatformViewHolder viewHolder = (PlatformViewHolder) holder;
            viewHolder.titleView.setText(platform.getName());
            // Boxing the icon value as an Integer selects Glide's resource-id load, which matches
            // the R.drawable ids the popups store in SharePlatform.
            Glide.with(context).load(Integer.valueOf(platform.getIcon())).into(viewHolder.iconView);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a tap does nothing.
                    if (listener != null) {
                        listener.onPlatformClick(platform);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of throwing.
        if (platforms == null) {
            return 0;
        }
        return platforms.size();
    }

    /**
     * Caches the icon, the title and the clickable container that receives the tap handler.
     */
    class PlatformViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        LinearLayout itemLayout;

        public PlatformViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            itemLayout = itemView.findViewById(R.id.llItem);
        }
    }
}
