/*
 * Shows a MoreActionPop as a non-draggable popup without a shadow that is destroyed on dismiss,
 * built either from parsed MoreActionItem objects or straight from a JSON array. The JSON variant
 * first registers a share listener that routes share requests to ShareHelper.shareToPlatform, and
 * a video listener whose two callbacks do nothing, then shows the popup.
 */
package com.solrino.module_web.helper;

import android.app.Activity;
import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.solrino.module_web.share.callback.ShareListener;
import com.solrino.module_web.share.callback.ShareListenerHolder;
import com.solrino.module_web.ui.view.MoreActionPop;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.bean.ShareExtra;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;

import java.util.List;

import org.json.JSONArray;

public class MoreActionDialog {
    public static void showMoreActions(Context context, List<MoreActionItem> moreActionItems) {
        MoreActionPop actionPop = new MoreActionPop(context, moreActionItems, "", "", null);
        new XPopup.Builder(context)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(actionPop)
                .show();
    }

    public static void showMoreActionsFromJson(Context context, JSONArray array) {
        MoreActionPop actionPop = new MoreActionPop(context, array, "", "", null);
        // Set before the popup is shown, so a share chosen from it can reach
        // ShareHelper.shareToPlatform with the activity, extra and platform id.
        ShareListenerHolder.setOnShareListener(new ShareListener() {
            @Override
            public void share(Activity activity, ShareExtra extra, int type) {
                ShareHelper.shareToPlatform(activity, extra, type);
            }
        });
        VideoInternalHold.setOnInternalListener(new OnInternalListener() {
            @Override
            public void onEnterNext(String url) {

            }

            @Override
            public void onPlayComplete(long durationTime, int playTime, long watchTime, boolean isComplete) {

            }
        });
        new XPopup.Builder(context)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(actionPop)
                .show();
    }
}
