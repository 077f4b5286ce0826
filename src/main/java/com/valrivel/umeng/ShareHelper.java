/*
 * Provides the share and authorization entry points over the social SDK. setPlatformConfig
 * registers the third-party keys from manifest meta-data. shareTo maps a string channel code to a
 * Platform and passes it to shareToPlatform. shareToPlatform checks that the target app is
 * installed, builds the media from ShareContent and adapts the SDK callback. openShareBoard builds
 * the media the same way but lets the user pick from a filtered list. authorize clears the old
 * authorization before fetching user info into an AuthCallback.
 */
package com.valrivel.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.valrivel.umeng.AuthHelper.AuthCallback;
import com.valrivel.umeng.AuthHelper.WeakAuthListener;
import com.valrivel.umeng.ShareUtils.PlatformShareCallback;
import com.valrivel.umeng.ShareUtils.ShareCallback;
import com.valrivel.umeng.ShareUtils.ShareContent;
import com.valrivel.umeng.ShareUtils.WeakPlatformShareCallback;
import com.valrivel.umeng.ShareUtils.WeakShareCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShareHelper {

    /**
     * 设置分享所需的第三方 APPKEY
     */
    public static void setPlatformConfig(Application application) {

        // Keys are read through String.valueOf, so a missing key is passed as the string "null".
        // All three file-provider authorities are the package name plus ".fileprovider", for
        // example com.example.app.fileprovider.
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;

            PlatformConfig.setWeixin(String.valueOf(metaData.get("WX_APPID")), String.valueOf(metaData.get("WX_APPKEY")));
            PlatformConfig.setWXFileProvider(application.getPackageName() + ".fileprovider");

            PlatformConfig.setQQZone(String.valueOf(metaData.get("QQ_APPID")), String.valueOf(metaData.get("QQ_APPKEY")));
            PlatformConfig.setQQFileProvider(application.getPackageName() + ".fileprovider");

            PlatformConfig.setDing(String.valueOf(metaData.get("DDING_APPKEY")));
            PlatformConfig.setDingFileProvider(application.getPackageName() + ".fileprovider");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps channel codes "1" to "4" and "6" to a Platform. Any other code, including "5", falls
     * back to the initial Platform.WECHAT. The SDK callback is adapted back to the caller's
     * ShareCallback, which gets the original channel code rather than the Platform; shareCallback
     * may be null.
     */
    public static void shareTo(Activity activity, String channelForShare, ShareContent shareContent, ShareCallback shareCallback) {

        Platform platform = Platform.WECHAT;

        switch (channelForShare) {
            case "1":
                platform = Platform.WECHAT;
                break;
            case "2":
                platform = Platform.CIRCLE;
                break;
            case "3":
                platform = Platform.QQ;
                break;
            case "4":
                platform = Platform.QZONE;
                break;
            case "6":
                platform = Platform.DINGTALK;
                break;
        }

        shareToPlatform(activity, platform, shareContent, new PlatformShareCallback() {
            @Override
            public void onSuccess(Platform platform) {
                if (shareCallback != null) {
                    shareCallback.onSuccess(channelForShare);
                }
            }

            @Override
            public void onFailure(Platform platform, Throwable t) {
                if (shareCallback != null) {
                    shareCallback.onFailure(channelForShare, t);
                }
            }

            @Override
            public void onCancel(Platform platform) {
                if (shareCallback != null) {
                    shareCallback.onCancel(channelForShare);
                }
            }
        });
    }

    /**
     * 分享到指定平台
     *
     * @param activity     the activity
     * @param platform     指定平台
     * @param shareContent the share content
     * @param shareCallback 分享回调
     */
    public static void shareToPlatform(Activity activity, Platform platform, ShareContent shareContent, PlatformShareCallback shareCallback) {

        // If the target app's package is not installed, nothing is shared. The callback instead
        // gets onFailure with a NameNotFoundException whose message uses getAppName.
        if (isPackageInstalled(activity, platform.getPackageName())) {
            final ShareAction action = new ShareAction(activity).setPlatform(platform.getThirdParty());

            // The value of getIconUrl selects the media type. Empty gives web, "0" image, "1"
            // video, "2" music, "3" plain text from the description and "4" web. Any other value
            // adds no content before share is called.
            if (TextUtils.isEmpty(shareContent.getIconUrl())) {
                action.withMedia(shareContent.buildWeb());
            } else {
                switch (shareContent.getIconUrl()) {
                    case "0":
                        action.withMedia(shareContent.buildImage());
                        break;
                    case "1":
                        action.withMedia(shareContent.buildVideo());
                        break;
                    case "2":
                        action.withMedia(shareContent.buildMusic());
                        break;
                    case "3":
                        action.withText(shareContent.getDescription());
                        break;
                    case "4":
                        action.withMedia(shareContent.buildWeb());
                        break;
                }
            }

            // The caller's callback is wrapped, together with the SDK media, in
            // WeakPlatformShareCallback. A null callback passes null to the SDK.
            action.setCallback(shareCallback != null ? new WeakPlatformShareCallback(platform.getThirdParty(), shareCallback) : null).share();
        } else {
            if (shareCallback != null) {
                shareCallback.onFailure(platform, new PackageManager.NameNotFoundException("手机上没有安装" + getAppName(platform)));
            }
        }
    }

    /**
     * 打开分享面板
     *
     * @param activity     the activity
     * @param shareContent the share content
     * @param shareCallback 分享回调
     */
    public static void openShareBoard(Activity activity, ShareContent shareContent, ShareCallback shareCallback) {

        // Media is chosen from getIconUrl exactly as in shareToPlatform.
        ShareAction action = new ShareAction(activity);

        if (TextUtils.isEmpty(shareContent.getIconUrl())) {
            action.withMedia(shareContent.buildWeb());
        } else {
            switch (shareContent.getIconUrl()) {
                case "0":
                    action.withMedia(shareContent.buildImage());
                    break;
                case "1":
                    action.withMedia(shareContent.buildVideo());
                    break;
                case "2":
                    action.withMedia(shareContent.buildMusic());
                    break;
                case "3":
                    action.withText(shareContent.getDescription());
                    break;
                case "4":
                    action.withMedia(shareContent.buildWeb());
                    break;
            }
        }

        // getLink is read as a comma-separated list of channel codes that limits the board. For
        // example, "1,3" keeps WEIXIN and QQ and removes WEIXIN_CIRCLE and QZONE. An empty value
        // keeps all four, and the board never offers DINGTALK.
        String channelsForChoice = shareContent.getLink();

        List<SHARE_MEDIA> list = new ArrayList<>();
        list.add(SHARE_MEDIA.WEIXIN);
        list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        list.add(SHARE_MEDIA.QQ);
        list.add(SHARE_MEDIA.QZONE);

        if (!TextUtils.isEmpty(channelsForChoice)) {
            try {
                // Codes must match exactly, because split does not trim spaces. For example, "1,
                // 3" yields " 3", so QQ is removed.
                List<String> intentList = Arrays.asList(channelsForChoice.split(","));
                if (!intentList.contains("1")) {
                    list.remove(SHARE_MEDIA.WEIXIN);
                }

                if (!intentList.contains("2")) {
                    list.remove(SHARE_MEDIA.WEIXIN_CIRCLE);
                }

                if (!intentList.contains("3")) {
                    list.remove(SHARE_MEDIA.QQ);
                }
                if (!intentList.contains("4")) {
                    list.remove(SHARE_MEDIA.QZONE);
                }
            } catch (Exception e) {
            }
        }

        // The same wrapper receives both the share result and, through ShareBoardConfig, the
        // board's dismiss event, so it is created once and passed to both.
        WeakShareCallback weakShareCallback = shareCallback != null ? new WeakShareCallback(shareCallback) : null;

        action.setDisplayList(list.toArray(new SHARE_MEDIA[list.size()])).setCallback(weakShareCallback).open(new ShareBoardConfig().setOnDismissListener(weakShareCallback));
    }

    /**
     * 授权
     *
     * @param activity the activity
     * @param platform 授权的平台
     */
    public static void authorize(final Activity activity, final Platform platform, final AuthCallback listener) {
        // 先判断手机上是否已经安装了对应的 app
        if (isAppInstalled(activity, platform)) {
            // deleteOauth gets no listener. The 200 ms sleep then blocks the calling thread; if
            // the thread is interrupted, getPlatformInfo is skipped and the listener never gets a
            // callback. WeakAuthListener accepts only QQ and WEIXIN media, so other media from
            // getThirdParty throw IllegalStateException here.
            try {
                // 先清除旧的授权，再重新获取用户信息
                UMShareAPI umShareAPI = UMShareAPI.get(activity);
                umShareAPI.deleteOauth(activity, platform.getThirdParty(), null);
                Thread.sleep(200);
                umShareAPI.getPlatformInfo(activity, platform.getThirdParty(), listener != null ? new WeakAuthListener(platform.getThirdParty(), listener) : null);
            } catch (InterruptedException ignored) {
            }
        } else {
            if (listener != null) {
                listener.onError(platform, new PackageManager.NameNotFoundException("手机上没有安装" + ShareHelper.getAppName(platform)));
            }
        }
    }

    /**
     * Looks up a display name by package name for the three known packages. Any other platform
     * yields the empty string, and the not-installed message then has no app name.
     */
    public static String getAppName(Platform platform) {

        String appName = "";

        switch (platform.getPackageName()) {
            case "com.tencent.mm":
                appName = "微信";
                break;
            case "com.tencent.mobileqq":
                appName = "QQ";
                break;
            case "com.alibaba.android.rimet":
                appName = "钉钉";
                break;
        }

        return appName;
    }
    /**
     * 授权的回调，需要在 onActivityResult 调用
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 判断 app 是否安装
     *
     * @param context the context， 常用的类型 context, activity, appContxt
     * @param platform 平台类型
     * @return true if app installed, false otherwise
     */
    public static boolean isAppInstalled(Context context, Platform platform) {
        return isPackageInstalled(context, platform.getPackageName());
    }

    /**
     * A package counts as installed exactly when getApplicationInfo succeeds. Only
     * NameNotFoundException is mapped to false.
     */
    private static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
