/*
 * An ARouter-registered ShareService that shows a right-side drawer of extra actions, opens the
 * share popup and hands action handling to the more package. The current drawer is held in one
 * field. Each showMoreActions replaces it, and dismiss and volume sync act on whatever drawer was
 * last shown.
 */
package com.solrino.module_web.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.solrino.module_web.share.ShareDialogHelper;
import com.solrino.module_web.share.widget.CustomDrawerPopupView;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.listener.MoreActionListener;
import com.valrivel.lib_base.service.ShareService;
import com.valrivel.lib_base.util.UserInfoUtils;

import java.util.List;

import org.json.JSONObject;

@Route(path = "/router_module_web/service_web")
public class MoreActionHandler implements ShareService {

    private CustomDrawerPopupView drawerPopup;

    @Override
    public void init(Context context) {

    }

    /**
     * Dismisses any drawer still open before building a new one, so at most one drawer is tracked.
     * Drawer volume and brightness changes are passed on as the listener's onProgress and
     * onScroll.
     */
    @Override
    public void showMoreActions(Context context, List<MoreActionItem> moreActions, MoreActionListener listener) {
        if (drawerPopup != null) {
            drawerPopup.smartDismiss();
            drawerPopup = null;
        }
        drawerPopup =
                new CustomDrawerPopupView(context, moreActions);
        drawerPopup.setDrawerListener(new CustomDrawerPopupView.DrawerListener() {
            @Override
            public void onVolumeChange(float volume) {
                listener.onProgress(volume);
            }

            @Override
            public void onBrightnessChange(float brightness) {
                listener.onScroll(brightness);
            }

            @Override
            public void onMoreActionClick(MoreActionItem item) {
                //  关闭抽屉
                drawerPopup.dismiss();
                // The drawer is told to close before the listener runs the item's action.
                listener.onItemClick(item);
            }
        });
        new XPopup.Builder(context)
                .popupPosition(PopupPosition.Right)
                .asCustom(drawerPopup)
                .show();
    }

    @Override
    public void dismissMoreActions() {
        // The reference is kept after dismissing, so syncDrawerVolume relies on isShown to skip a
        // closed drawer.
        if (drawerPopup!=null){
            drawerPopup.dismiss();
        }
    }

    @Override
    public void shareToPlatform(Activity activity,String title,String url,JSONObject shareData) {

        ShareDialogHelper.showSharePopup(activity,title,url,shareData);
    }

    @Override
    public void syncDrawerVolume() {
        if (drawerPopup != null && drawerPopup.isShown()) {
            drawerPopup.syncVolume();
        }
    }


    @Override
    public void handleMoreAction(MoreActionItem item, Activity activity, String title, String url,int whetherCommon) {
        // The name is fully qualified because that class shares this one's simple name. The token
        // is read from UserInfoUtils at call time.
        com.solrino.module_web.more.MoreActionHandler.handleAction(item,activity, title, url, UserInfoUtils.getAccessToken(),whetherCommon);
    }
}
