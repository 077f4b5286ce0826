/*
 * Builds share panels from a JSON description that parseShareExtra turns into a ShareExtra, whose
 * platform string selects the share targets. showSharePopup and showWhiteSharePopup pass the
 * chosen platform to the listener held in ShareListenerHolder. showSharePanel instead picks a
 * PopupWindow float or an XPopup dialog by the style field and reports choices and cancels to a
 * ShareCallback supplied by the caller. The white panel from showWhiteSharePopup and the float
 * window are kept in static fields so dismissAll can close them.
 */
package com.solrino.module_web.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.solrino.module_web.R;
import com.solrino.module_web.share.adapter.SharePlatformAdapter;
import com.solrino.module_web.share.callback.ShareListenerHolder;
import com.solrino.module_web.share.widget.CustomSharePopupView;
import com.solrino.module_web.share.widget.CustomSharePopupViewWhite;
import com.valrivel.lib_base.bean.ShareExtra;
import com.valrivel.lib_base.bean.SharePlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享面板工具类
 */
public class ShareDialogHelper {

    public interface ShareCallback {
        /**
         * 分享回调接口
         * @param platform 平台编号 1 微信，2 朋友圈，3 qq，4 qq空间，6 钉钉
         * @param shareExtra 数据
         */
        void onShare(int platform, ShareExtra shareExtra);

        /**
         * 取消回调接口
         * @param type 0 浮层 1 对话框
         */
        void onCancel(int type);
    }

    /**
     * 显示分享面板
     */
    public static void showSharePopup(final Activity activity, String title, String url, JSONObject jsonObject) {
        // parseShareExtra returns null only when reading the JSON throws, for example on a null
        // object or a non-numeric shareSource; in that case no panel is shown.
        final ShareExtra extra = parseShareExtra(jsonObject);
        if (null == extra) {
            return;
        }
        CustomSharePopupView sharePopupView = new CustomSharePopupView(activity, extra.getPlatform());
        sharePopupView.setOnItemClickListener(new CustomSharePopupView.OnShareItemClickListener() {

            @Override
            public void onPlatformSelected(int platform) {
                // The listener is read from the holder at tap time, not when the panel opens, so a
                // listener set after the panel appears is still used. With no listener, taps do
                // nothing.
                if (null != ShareListenerHolder.getListener()) {
                    ShareListenerHolder.getListener().share(activity, extra, platform);
                }
            }
        });
        new XPopup.Builder(activity)
                .hasShadowBg(true)
                .asCustom(sharePopupView)
                .show();
    }

    /**
     * Each new show replaces these references, so only the most recent white panel and float
     * window can be closed by dismissAll.
     */
    private static CustomSharePopupViewWhite whitePopup;
    private static PopupWindow popupWindow;

    /**
     * 灰色风格分享面板
     * @param activity      当前activity
     * @param title         分享标题
     * @param url           分享url
     * @param jsonObject    详细数据
     */
    public static void showWhiteSharePopup(Activity activity,String title,String url,JSONObject jsonObject){
        final ShareExtra extra = parseShareExtra(jsonObject);
        if (null == extra) {
            return;
        }
        // Stored in the static field so dismissAll can close it; a white panel shown earlier is no
        // longer reachable through this field.
        whitePopup = new CustomSharePopupViewWhite(activity, extra.getPlatform());
        if (null == whitePopup) {
            return;
        }

        whitePopup.setOnItemClickListener(new CustomSharePopupViewWhite.WhiteShareListener() {

            @Override
            public void onPlatformSelected(int platform) {
                if (null != ShareListenerHolder.getListener()) {
                    ShareListenerHolder.getListener().share(activity, extra, platform);
                }
            }

            // Cancelling this panel reports nothing to anyone.
            @Override
            public void onCancel() {

            }
        });
        new XPopup.Builder(activity)
                .hasShadowBg(true)
                .asCustom(whitePopup)
                .show();
    }

    /**
     * 显示浮层
     */
    private static void showFloatPopup(final Activity activity, JSONObject jsonObject, final ShareCallback callback) {
        try {
            final ShareExtra extra = parseShareExtra(jsonObject);
            if (null == extra) {
                return;
            }
            // The window is built and shown on the UI thread, so this method can be called from
            // any thread. Exceptions thrown inside the Runnable are not caught by the surrounding
            // try.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.custom_share_pop_white, null);
                    // Full width and content height, shown at the bottom of the decor view further
                    // down.
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    RecyclerView recyclerView = contentView.findViewById(R.id.rvShare);
                    List<SharePlatform> itemList = new ArrayList<>();
                    final String platform = extra.getPlatform();
                    // The platform field is a string of digit codes matched by contains, so "15"
                    // shows 班级圈 and 微信. Tiles always appear in the order 5, 1, 2, 3, 4, 6,
                    // whatever the string's order.
                    if (platform.contains("5")) {//班级圈
                        itemList.add(new SharePlatform(5, R.drawable.share_bjq_grey, "班级圈"));
                    }
                    if (platform.contains("1")) {//微信
                        itemList.add(new SharePlatform(1, R.drawable.share_wx_grey, "微信"));
                    }
                    if (platform.contains("2")) {//朋友圈
                        itemList.add(new SharePlatform(2, R.drawable.share_pyq_grey, "朋友圈"));
                    }
                    if (platform.contains("3")) {//qq
                        itemList.add(new SharePlatform(3, R.drawable.share_qq_grey, "QQ"));
                    }
                    if (platform.contains("4")) {//qq空间
                        itemList.add(new SharePlatform(4, R.drawable.share_qzone_grey, "QQ空间"));
                    }
                    if (platform.contains("6")) {//钉钉
                        itemList.add(new SharePlatform(6, R.drawable.share_dd_grey, "钉钉"));
                    }

                    // Columns equal the tile count, capped at 4. For example, 5 tiles give 4
                    // columns on 2 rows, and 2 tiles give 2 columns; no tile still gives 1.
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, Math.max(1, Math.min(itemList.size(), 4))));
                    recyclerView.setAdapter(new SharePlatformAdapter(activity, itemList, new SharePlatformAdapter.OnPlatformClickListener() {
                        @Override
                        public void onPlatformClick(SharePlatform item) {
                            // The panel is dismissed first, then the chosen platform id and the
                            // parsed extra go to the callback. With a null callback, a tap only
                            // closes the panel.
                            popupWindow.dismiss();
                            if (null != callback) {
                                callback.onShare(item.getPlatId(), extra);
                            }
                        }
                    }));
                    contentView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            if (null != callback) {
                                // Cancel type 0 marks the float style; the dialog panel reports 1.
                                callback.onCancel(0);
                            }
                        }
                    });

                    // The window is not shown for a finishing activity, whose window token may no
                    // longer be valid for showAtLocation.
                    if (!activity.isFinishing()) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弹框
     */
    private static void showDialogPopup(Activity activity, JSONObject jsonObject, final ShareCallback callback) {
        // Unlike showWhiteSharePopup, this panel is not stored, so dismissAll cannot close it.
        // Choices go to the given callback rather than to ShareListenerHolder.
        try {
            final ShareExtra extra = parseShareExtra(jsonObject);
            if (null == extra) {
                return;
            }
            CustomSharePopupViewWhite sharePopupView = new CustomSharePopupViewWhite(activity, extra.getPlatform());
            sharePopupView.setOnItemClickListener(new CustomSharePopupViewWhite.WhiteShareListener() {

                @Override
                public void onPlatformSelected(int platform) {
                    if (null != callback) {
                        callback.onShare(platform, extra);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onCancel(1);
                    }
                }
            });
            new XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .asCustom(sharePopupView)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享面板
     * @param activity 当前activity
     * @param jsonObject 分享面板数据
     * @param callback 回调接口
     */
    public static void showSharePanel(Activity activity, JSONObject jsonObject, ShareCallback callback) {
        if(null == jsonObject){
            return;
        }
        try {
            // Only the exact value float selects the PopupWindow; a missing style or any other
            // value falls back to the dialog.
            String style = jsonObject.optString("style");
            if (style.equals("float")) {
                showFloatPopup(activity, jsonObject, callback);
            } else {
                showDialogPopup(activity, jsonObject, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭分享面板
     */
    public static void dismissAll() {
        // Each reference is cleared after dismissing, so a second call does nothing. If the first
        // dismiss throws, the exception is logged and the second panel is not dismissed.
        try {
            if (null != popupWindow) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            if (null != whitePopup) {
                whitePopup.dismiss();
                whitePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析分享面板数据
     */
    public static ShareExtra parseShareExtra(JSONObject jsonObject) {
        // Missing string fields become empty strings through optString, and style defaults to
        // dialog. shareSource uses getInt, so a present but non-numeric value throws and the whole
        // parse returns null, while an absent one becomes -1. A null jsonObject also ends in null.
        ShareExtra shareExtra = new ShareExtra();
        try {
            String platform = jsonObject.optString("platform");
            String title = jsonObject.optString("title");
            String iconUrl = jsonObject.optString("iconUrl");
            String pageUrl = jsonObject.optString("pageUrl");
            String desc = jsonObject.optString("desc");
            String style = jsonObject.optString("style", "dialog");
            String id = jsonObject.optString("id");
            String fileName = jsonObject.optString("fileName");
            String type = jsonObject.optString("type");
            if (jsonObject.has("shareSource")) {
                shareExtra.setShareSource(jsonObject.getInt("shareSource"));
            } else {
                shareExtra.setShareSource(-1);
            }

            shareExtra.setPlatform(platform);
            shareExtra.setSharetitle(title);
            shareExtra.setIconUrl(iconUrl);
            shareExtra.setPageUrl(pageUrl);
            shareExtra.setDesc(desc);
            shareExtra.setStyle(style);
            shareExtra.setResId(id);
            shareExtra.setFilename(fileName);
            shareExtra.setType(type);
            return shareExtra;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
