package com.valrivel.lib_video.player.cache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;
import com.valrivel.lib_video.PlayerManager;

import java.io.File;

/**
 * 视频缓存管理器
 */
public class ProxyVideoCacheManager {

    private ProxyVideoCacheManager() {
    }

    /**
     * Created on first use and reused afterwards; it sends the last non-empty token that a
     * getProxy call passed.
     */
    private static HttpProxyCacheServer sharedProxy;
    private static UserAgentHeadersInjector sharedHeaders;

    /**
     * 获取唯一的代理服务器实例
     */
    public static HttpProxyCacheServer getProxy(Context context, String token) {
        // Later calls return the existing instance and ignore the context they pass; a token they
        // pass replaces the one it sends, so one made without a token (clearing) gets it.
        if (sharedProxy != null && !TextUtils.isEmpty(token)) sharedHeaders.setAccessToken(token);
        return (sharedProxy == null) ? (sharedProxy = newProxy(context, token)) : sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context, String token) {
        sharedHeaders = new UserAgentHeadersInjector(token);
        return new HttpProxyCacheServer.Builder(context)
                .headerInjector(sharedHeaders)//为发送下载请求时添加请求头
                .maxCacheSize(PlayerManager.getConfig().cacheMaxSize) //硬盘代理可用缓存大小，取自配置
                .build();

    }

    /**
     * 清除全部缓存
     */
    public static boolean clearAllCache(Context context) {
        // Creates the shared instance with a null token if none exists yet.
        getProxy(context, null);
        return StorageUtils.deleteFiles(sharedProxy.getCacheRoot());
    }

    /**
     * 清除单个默认缓存地址路径
     */
    public static boolean clearDefaultCache(Context context, String weburl) {
        getProxy(context, null);
        File fileTemp = sharedProxy.getTempCacheFile(weburl);
        File fileSource = sharedProxy.getCacheFile(weburl);
        // The second deletion runs only if the first one succeeds.
        return StorageUtils.deleteFile(fileTemp.getAbsolutePath()) && StorageUtils.deleteFile(fileSource.getAbsolutePath());
    }

}
