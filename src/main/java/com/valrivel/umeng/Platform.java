/*
 * Lists the share targets, pairing each Umeng SHARE_MEDIA value with the Android package name of
 * the app that handles it. WECHAT and CIRCLE share one package, as do QQ and QZONE. Both getters
 * are package-private.
 */
package com.valrivel.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum Platform {
    WECHAT(SHARE_MEDIA.WEIXIN, "com.tencent.mm"),
    CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm"),
    QQ(SHARE_MEDIA.QQ, "com.tencent.mobileqq"),
    QZONE(SHARE_MEDIA.QZONE, "com.tencent.mobileqq"),
    DINGTALK(SHARE_MEDIA.DINGTALK, "com.alibaba.android.rimet");

    private final SHARE_MEDIA mThirdParty;
    private final String      mPackageName;

    Platform(SHARE_MEDIA platform, String packageName) {
        mThirdParty = platform;
        mPackageName = packageName;
    }

    SHARE_MEDIA getThirdParty() {
        return mThirdParty;
    }

    String getPackageName() {
        return mPackageName;
    }
}
