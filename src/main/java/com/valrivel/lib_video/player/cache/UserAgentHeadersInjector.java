/*
 * Supplies the headers the video cache proxy adds to its download requests, carrying the current
 * token both as an authorization header and as a ut cookie.
 */
package com.valrivel.lib_video.player.cache;

import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * 为发送下载请求时添加请求头
 */
public class UserAgentHeadersInjector implements HeaderInjector {

    /**
     * volatile, so a token replaced through setAccessToken is visible to whichever thread later
     * calls addHeaders.
     */
    private volatile String accessToken;

    public UserAgentHeadersInjector(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> addHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);
        headers.put("Cookie", "ut=" + accessToken);
        return headers;
    }
}
