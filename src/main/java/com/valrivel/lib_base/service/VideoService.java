package com.valrivel.lib_base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.listener.DismissListener;

public interface VideoService extends IProvider {
    /**
     * This takes eleven positional arguments. uberCount, sysType and num are ints and the rest are
     * strings, so swapping two adjacent strings still compiles; keep call-site order exact.
     */
    void reportUbi(int uberCount,String tag,String username,
                         String utType,String areaCode,String accessType,
                         String content,String referer,int sysType,String info,int num);

    void reportVideoInfo(Context context, VideoExtraInfo extraInfo);

    void setReportBaseUrl(String url);

    void showUbiSuccessPopup(Context context, String text,
                            int ubiCount, int ubiType, DismissListener dismissListener);
}
