package com.solrino.module_web.helper;

/**
 * 判断文件链接是否为音频的工具类
 */
public class AudioMimeChecker {

    /**
     * 检查URL是否为音频文件。
     * @param url 要检查的链接
     * @return 如果是音频文件返回 true，否则返回 false
     */
    public static boolean isAudioUrl(String url) {
        int mediaType = com.valrivel.lib_web.cache.MediaTypeUtils.getMediaType(url);
        // True only when the URL's file type is audio. A null URL gives false.
        return mediaType == com.valrivel.lib_web.cache.MediaTypeUtils.TYPE_AUDIO;
    }
}
