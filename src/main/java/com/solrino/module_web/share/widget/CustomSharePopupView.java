/*
 * Bottom popup that shows, in four columns, the share platforms selected by platformCodes. A tap
 * on a platform closes the popup and then reports the platform's numeric id to the optional
 * OnShareItemClickListener. The platform list is built once, in onCreate, from the codes given to
 * the constructor.
 */
package com.solrino.module_web.share.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.solrino.module_web.R;
import com.solrino.module_web.share.adapter.SharePlatformAdapter;
import com.valrivel.lib_base.bean.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/*
 * 底部分享弹窗
 */
public class CustomSharePopupView extends BottomPopupView {

    RecyclerView recyclerView;

    /**
     * Read only in onCreate and must not be null there, because contains is called on it directly.
     */
    String platformCodes;
    OnShareItemClickListener listener;

    public interface OnShareItemClickListener {
        void onPlatformSelected(int platformId);
    }

    public void setOnItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    public CustomSharePopupView(@NonNull Context context, String platformCodes) {
        super(context);
        this.platformCodes = platformCodes;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_share_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rvShare);
        // Always four columns, however many platforms are shown.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        List<SharePlatform> list = new ArrayList<>();
        // Each code is found by substring search, so separators and the order within the string do
        // not matter. The display order is fixed by these checks, with code 5 first. For example,
        // "3,1,5" shows 5, then 1, then 3. A repeated digit still adds one entry, and "10" matches
        // code 1.
        if (platformCodes.contains("5")) {
            list.add(new SharePlatform(5, R.drawable.share_bjq_grey, "班级圈"));
        }
        if (platformCodes.contains("1")) {
            list.add(new SharePlatform(1, R.drawable.share_wx_grey, "微信"));
        }
        if (platformCodes.contains("2")) {
            list.add(new SharePlatform(2, R.drawable.share_pyq_grey, "朋友圈"));
        }
        if (platformCodes.contains("3")) {
            list.add(new SharePlatform(3, R.drawable.share_qq_grey, "QQ"));
        }
        if (platformCodes.contains("4")) {
            list.add(new SharePlatform(4, R.drawable.share_qzone_grey, "QQ空间"));
        }
        if (platformCodes.contains("6")) {
            list.add(new SharePlatform(6, R.drawable.share_dd_grey, "钉钉"));
        }
        SharePlatformAdapter adapter = new SharePlatformAdapter(getContext(), list, new SharePlatformAdapter.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(SharePlatform platform) {
                // Dismisses before reporting, so the popup is already closing when the listener
                // runs.
                CustomSharePopupView.this.dismiss();
                if (listener != null) {
                    listener.onPlatformSelected(platform.getPlatId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
}
