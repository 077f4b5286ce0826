/*
 * Static string checks on URLs, one for base64 image data URIs and one for http-style links. Both
 * return false for null or empty input.
 */
package com.valrivel.umeng;

import android.text.TextUtils;

public class UrlChecker {
    /**
     * 判断是否是Base64位图片
     *
     * @param imgURL 图片URL
     */
    public static boolean isBase64Image(String imgURL) {
        if (TextUtils.isEmpty(imgURL)) {
            return false;
        }
        // Both conditions must hold: the "data:image/" prefix and ";base64" anywhere in the
        // string.
        if (imgURL.contains(";base64") && imgURL.startsWith("data:image/")) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isHttpUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This is a prefix check only, so "https" links also match.
        return url.startsWith("http");
    }

}
