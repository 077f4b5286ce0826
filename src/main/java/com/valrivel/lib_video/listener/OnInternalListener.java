package com.valrivel.lib_video.listener;

/**
 * playTime in onPlayComplete is a count of progress ticks spaced at least 800 ms apart, not
 * milliseconds.
 */
public interface OnInternalListener {

    /**
     * 播放下一视频
     *
     * @param url 下个视频的地址
     */
    void onEnterNext(String url);

    /**
     * 播放完后调 onPlayFinish
     *
     * @param durationTime 视频时长(毫秒)
     * @param playTime     实际播放时长
     * @param watchTime    看过视频时长(毫秒)
     * @param isComplete   是否看完
     */
    void onPlayComplete(long durationTime, int playTime, long watchTime, boolean isComplete);

}
