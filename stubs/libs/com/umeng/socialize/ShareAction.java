// Stand-in for the Umeng share SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.socialize;

import android.app.Activity;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * One share without a network: the platform's app must be installed on the device (onError
 * otherwise); then the share is reported as done (onStart, onResult). No board is drawn here, so
 * opening the board reports it closed without a choice.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private BaseMediaObject media;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        if (!UMShareAPI.isInstalled(activity, platform)) {
            listener.onError(platform, UMShareAPI.notInstalled(platform));
            return;
        }
        listener.onStart(platform);
        listener.onResult(platform);
    }

    public void open(ShareBoardConfig config) {
        PopupWindow.OnDismissListener dismiss = config.getOnDismissListener();
        if (dismiss != null) {
            dismiss.onDismiss();
        }
    }
}
