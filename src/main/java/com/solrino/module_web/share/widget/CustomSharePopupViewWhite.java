/*
 * White-background bottom share popup. It builds its platform list from code digits like the grey
 * popup and also has a cancel button. selectedPlatform records how the popup closed. It is reset
 * to 0 on every show and on cancel, and it is set to the platform id on a tap. After dismissal, a
 * value that is still 0 triggers onCancel, so any close other than a platform tap reports a
 * cancel. Platform codes must be supplied, through the constructor or setPlatform, before onCreate
 * runs.
 */
package com.solrino.module_web.share.widget;

import android.content.Context;
import android.view.View;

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
 * 白色背景的分享弹窗
 */
public class CustomSharePopupViewWhite extends BottomPopupView {

    RecyclerView recyclerView;

    String platformCodes;
    WhiteShareListener listener;
    /**
     * 0 means no platform was chosen; the platform ids used here run from 1 to 6.
     */
    int selectedPlatform = 0;

    public interface WhiteShareListener {
        void onPlatformSelected(int platformId);

        void onCancel();
    }

    public void setOnItemClickListener(WhiteShareListener listener) {
        this.listener = listener;
    }

    public CustomSharePopupViewWhite(@NonNull Context context) {
        super(context);
    }

    public CustomSharePopupViewWhite(@NonNull Context context, String platformCodes) {
        super(context);
        this.platformCodes = platformCodes;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_share_pop_white;
    }

    /**
     * The list is built only in onCreate, so this has effect only if called before the popup is
     * created.
     */
    public void setPlatform(String platformCodes) {
        this.platformCodes = platformCodes;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rvShare);
        // The same substring rules as the grey popup: the order is fixed by these checks, and
        // platformCodes must not be null.
        List<SharePlatform> list = new ArrayList<>();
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
        // Columns shrink to the number of platforms, capped at 4, e.g. 2 platforms give 2 columns;
        // with no platform there is still 1, since GridLayoutManager rejects a span count of 0.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), Math.max(1, Math.min(list.size(), 4)));
        recyclerView.setLayoutManager(gridLayoutManager);
        SharePlatformAdapter adapter = new SharePlatformAdapter(getContext(), list, new SharePlatformAdapter.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(SharePlatform platform) {
                // Set before dismiss, so doAfterDismiss finds a non-zero id and skips onCancel.
                // The listener is called without a null check here, so it must be set.
                selectedPlatform = platform.getPlatId();
                CustomSharePopupViewWhite.this.dismiss();
                listener.onPlatformSelected(platform.getPlatId());
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tvCancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 makes the dismissal report onCancel.
                selectedPlatform = 0;
                CustomSharePopupViewWhite.this.dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Clears any earlier selection, so reopening the popup and then closing it without a tap
        // still reports a cancel.
        selectedPlatform = 0;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        // Runs after the popup has finished closing. A platform tap has already reported
        // onPlatformSelected, so only dismissals without a selection reach onCancel.
        if (selectedPlatform == 0) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
