/*
 * Keeps the fixed set of native method names that page scripts may call through the bridge and
 * answers membership checks. The constructor fills a LinkedHashMap whose keys are the names and
 * whose values are all empty strings; isMethodAllowed looks only at the keys. getInstance hands
 * out one shared instance, created on first use under the class lock.
 */
package com.solrino.module_web.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JsBridgeWhitelist {
    /**
     * Volatile so a thread reading the shared instance sees it fully built.
     */
    private volatile static JsBridgeWhitelist instance;
    /**
     * Only the keys are read; LinkedHashMap keeps the names in insertion order, and a name put
     * twice would stay only once.
     */
    private HashMap<String, String> allowedMethods = new LinkedHashMap<>();

    /**
     * The check and the creation both run under the class lock, so two threads calling at the same
     * time get the same instance.
     */
    public static JsBridgeWhitelist getInstance() {
        synchronized (JsBridgeWhitelist.class) {
            if (instance == null) {
                synchronized (JsBridgeWhitelist.class) {
                    instance = new JsBridgeWhitelist();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers may also create separate instances; each one gets the same list, grouped
     * by the comments below.
     */
    public JsBridgeWhitelist() {
        // 登录信息
        allowedMethods.put("getLoginInfo", "");
        allowedMethods.put("refreshToken", "");
        allowedMethods.put("reAuth", "");
        // 窗口管理
        allowedMethods.put("openWindow", "");
        allowedMethods.put("getStatusBarHeight", "");
        allowedMethods.put("getBottomSafeHeight", "");
        allowedMethods.put("closeWindow", "");
        allowedMethods.put("closeWindowNoAnim", "");
        allowedMethods.put("showMoreView", "");

        allowedMethods.put("setHeaderText", "");

        // 分享
        allowedMethods.put("webShare", "");
        allowedMethods.put("hideWebShare", "");
        allowedMethods.put("webShareDirect", "");
        // 图像&视频处理
        allowedMethods.put("chooseImage", "");
        allowedMethods.put("previewImage", "");
        allowedMethods.put("chooseVideo", "");
        allowedMethods.put("startVideoRecord", "");
        allowedMethods.put("startImageCorrect", "");

        // 录音
        allowedMethods.put("startRecord", "");
        allowedMethods.put("stopRecord", "");
        // 播放
        allowedMethods.put("playVoice", "");
        allowedMethods.put("pauseVoice", "");
        allowedMethods.put("stopVoice", "");
        allowedMethods.put("getCurrentTime", "");
        // 全屏播放视频
        allowedMethods.put("playVideoWithFullPage", "");
        allowedMethods.put("openVideoWindow", "");
        allowedMethods.put("openMoreAction", "");
        allowedMethods.put("setVideoDisplay", "");

        allowedMethods.put("playVideoForWindow", "");
        // 键盘
        allowedMethods.put("openKeybroad", "");
        // window id
        allowedMethods.put("getWindowId", "");
        allowedMethods.put("postWindowMessage", "");
        // 上传
        allowedMethods.put("uploadFile", "");
        allowedMethods.put("getLocalImage", "");

        allowedMethods.put("getDomain", "");
        allowedMethods.put("needDirectReturn", "");
        allowedMethods.put("setViewPagerLrScroll", "");


        allowedMethods.put("setH5BannerAdLocation", "");

        // 扫一扫
        allowedMethods.put("scanRcode", "");

        // 微信小程序
        allowedMethods.put("openWXMiniProgram", "");
        // 状态栏颜色
        allowedMethods.put("setStatusBarColor", "");
        // 保存图片
        allowedMethods.put("saveImage", "");
        // 退出登录
        allowedMethods.put("logout", "");
        allowedMethods.put("autoLogin", "");
        // 网络检测
        allowedMethods.put("getNetworkStatus", "");

        allowedMethods.put("openNative", "");

        allowedMethods.put("setHeaderStatus", "");

        // 缓存
        allowedMethods.put("saveWebCache", "");
        allowedMethods.put("getWebCache", "");

        allowedMethods.put("setProgressBarStatus", "");


        allowedMethods.put("openFullScreenWindow", "");

        // 评测
        allowedMethods.put("startEvaluateOralWith", "");
        allowedMethods.put("stopEvaluate", "");
        // jsbridge
        allowedMethods.put("bindNativeEvent", "");

        // 音频
        allowedMethods.put("playAudioForWindow", "");
        allowedMethods.put("playAudioWithFullPage", "");

        allowedMethods.put("access", "");
        // 下载
        allowedMethods.put("startDownload", "");
        allowedMethods.put("pauseDownload", "");
        // 浏览器
        allowedMethods.put("openBySystemBrowser", "");
        // 打印
        allowedMethods.put("printDirect", "");
        // 动画
        allowedMethods.put("startUberAnimation", "");
        allowedMethods.put("setPhysicalReturnStatus", "");

        allowedMethods.put("getDeviceInfo", "");

        allowedMethods.put("getFileProperties", "");

        allowedMethods.put("refreshUberInfo", "");

        allowedMethods.put("canUse", "");

        allowedMethods.put("navigateBack", "");
    }

    /**
     * Matching is exact and case-sensitive, so the page must send each name spelled exactly as it
     * is here; null or any unlisted name gives false.
     */
    public boolean isMethodAllowed(String method) {
        return allowedMethods != null && allowedMethods.containsKey(method);
    }
}
