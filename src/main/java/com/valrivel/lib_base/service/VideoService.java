package com.valrivel.lib_base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.listener.DismissListener;

public interface VideoService extends IProvider {
    /**
     * This takes eleven positional arguments. courseId, version and type are ints and the rest are
     * strings, so swapping two adjacent strings still compiles; keep call-site order exact.
     */
    void playCourseVideo(int courseId,String videoAddress,String coverImgUrl,
                         String title,String contentSummary,String teacherName,
                         String specialName,String status,int version,String teacherIcon,int type);

    void startVideoActivity(Context context, VideoExtraInfo extraInfo);

    void playVideo(String videoId);

    void chooseVideoQuality(Context context, String videoUrl,
                            int currentPosition, int resource, DismissListener dismissListener);
}
