/*
 * Dispatches JSON messages sent from page JavaScript to native features (login info, windows,
 * sharing, image and video picking, audio recording and playback, scanning, uploads, downloads,
 * printing, speech evaluation) and sends results back by calling named JS functions on the
 * attached BaseWebBridge. Every request enters through postMessage, which reads "method" and
 * "params" and switches on the method name. Replies go either through callJs, which forwards to
 * webView.invokeJs, or through evaluateJs with a hand-built "javascript:" string. Recorders,
 * players, the scanner and the evaluator are created lazily on first use and kept in fields, so
 * later messages reuse them. The host must register this object as a lifecycle observer and
 * forward onActivityResult, because pausing and destruction are what stop recording and release
 * players and the evaluator.
 */
package com.solrino.module_web.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebBridge;
import com.solrino.module_web.base.PageListener;
import com.solrino.module_web.base.WebViewCallback;
import com.solrino.module_web.bean.UploadResult;
import com.solrino.module_web.lanvatia.LanvatiaManager;
import com.solrino.module_web.lanvatia.EvalEngineCallBack;
import com.solrino.module_web.lanvatia.EvalResultCallBack;
import com.solrino.module_web.common.WebAction;
import com.solrino.module_web.helper.ImagePrinter;
import com.solrino.module_web.helper.MoreActionDialog;
import com.solrino.module_web.helper.ShareHelper;
import com.solrino.module_web.helper.SystemBrowserHelper;
import com.solrino.module_web.service.WebLauncher;
import com.solrino.module_web.share.ShareDialogHelper;
import com.solrino.module_web.share.callback.ShareListener;
import com.solrino.module_web.share.callback.ShareListenerHolder;
import com.solrino.module_web.task.AudioDurationTask;
import com.solrino.module_web.ui.AudioPlayActivity;
import com.solrino.module_web.video.FileDownloader;
import com.solrino.module_web.video.FilePathResolver;
import com.solrino.module_web.video.FileUploader;
import com.solrino.module_web.video.ImageChooser;
import com.solrino.module_web.video.LoginManager;
import com.solrino.module_web.video.ScanManager;
import com.solrino.module_web.video.VideoRecorder;
import com.valrivel.common.network.api.ApiClient;
import com.valrivel.common.network.util.NetworkChecker;
import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.audio.player.AudioPlayManager;
import com.valrivel.lib_audio.audio.record.AudioRecordManager;
import com.valrivel.lib_audio.callback.AudioPlayerCallback;
import com.valrivel.lib_audio.callback.RecordCallBack;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_audio.entity.AudioRecordResult;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.ShareExtra;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.crypto.Codec;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.listener.DismissListener;
import com.valrivel.lib_base.router.scheme.SchemeDispatcher;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.LocalBroadcaster;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_web.util.ClickThrottle;
import com.valrivel.lib_widget.expandabletextview.ScreenUtils;
import com.valrivel.lib_widget.keyboard.KeyboardHelper;
import com.valrivel.lib_widget.keyboard.NumKeyboard;
import com.valrivel.permission.PermissionGroups;
import com.valrivel.permission.PermissionHelper;
import com.valrivel.umeng.MiniProgramLauncher;
import com.valrivel.umeng.ShareUtils;
import com.valrivel.utils.FileUtils;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.ThreadUtils;
import com.valrivel.utils.ToastUtils;
import com.valrivel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UxinJsCore JSBridge
 */
public class UxinJsCore implements LifecycleObserver {

    // --- 静态常量 ---
    public static final String RESULT_SUCCESS = "0";   // 成功
    /**
     * Result codes sent to onUxSharedReq: "0" means success, "-1" means failure and "-2" means
     * cancel; the share callbacks write the same values as string literals.
     */
    public static final String RESULT_ERROR = "-1";    // 错误
    public static final String RESULT_CANCEL = "-2";   // 取消

    // --- 核心字段 ---
    Activity activity;
    /**
     * Target for every reply; when it is null, callJs drops the reply without any error, and the
     * evaluateJs paths dereference it directly.
     */
    BaseWebBridge webView;

    // --- Audio/Evaluate 管理器 ---
    private AudioRecordManager audioRecorder;
    /**
     * Looping flag from the last playVoice call ("0" means no loop); playVoiceSetRate reuses it so
     * a speed change restarts with the same looping.
     */
    private String loopPlay;
    /**
     * Player for spoken clips, created by the first playVoice and reused by pause, stop, current
     * time and rate changes; onDestroy stops it and its service.
     */
    private AudioPlayManager voicePlayer;
    /**
     * Background-music player, kept apart from voicePlayer so voice clips and music keep separate
     * state and separate JS callback names.
     */
    private AudioPlayManager bgmPlayer;

    // --- Scan/Evaluate 管理器 ---
    private ScanManager scanner;
    /**
     * Created by setEvaluateAuth; startEvaluate and stopEvaluate do nothing until that message has
     * arrived.
     */
    private LanvatiaManager evaluator;

    // --- 窗口/页面监听器 ---
    WebViewCallback windowListener;
    /**
     * Receives only the ViewPager-scroll and banner-location messages; both are skipped while it
     * is null.
     */
    PageListener pageListener;

    // --- 内部辅助 ---
    private WebAction webHelper;
    /**
     * URL of the last playVoice request, replayed by playVoiceSetRate, which receives no URL of
     * its own.
     */
    private String voiceUrl;

    // ------------------------------------------------------------------ //
    //  构造函数
    // ------------------------------------------------------------------ //

    public UxinJsCore() {
    }

    /**
     * Only this setter whitelists "stu_main,page_resume,page_pause" on the bridge; the
     * two-argument constructor stores the view without doing so.
     */
    public void setWebView(BaseWebBridge webView) {
        this.webView = webView;
        if (webView != null) {
            webView.addAllowedMessages("stu_main,page_resume,page_pause");
        }
    }

    /**
     * Leaves webView null, so replies are dropped until setWebView is called.
     */
    public UxinJsCore(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the view but skips the default allowed-message registration that setWebView performs.
     */
    public UxinJsCore(Activity activity, BaseWebBridge webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 设置WebViewCallback回调
     *
     * @param windowListener 自行决策回调
     */
    public void setWindowListener(WebViewCallback windowListener) {
        // May stay null; every window-related case checks it and does nothing in that case.
        this.windowListener = windowListener;
    }

    /**
     * 设置PageListener回调
     *
     * @param pageListener PageListener
     */
    public void setPageListener(PageListener pageListener) {
        // Null is allowed; the pageListener cases check for it and return silently.
        this.pageListener = pageListener;
    }


    // ------------------------------------------------------------------ //
    //  JS → Native 消息入口
    // ------------------------------------------------------------------ //

    @JavascriptInterface
    public void postMessage(String argument) {
        // Expects {"method": name, "params": {...}}. As a JavascriptInterface method this runs on
        // a WebView background thread, not the UI thread, which is why several cases post their
        // work through runOnUiThread.
        try {
            // Malformed JSON throws JSONException, which the outer catch only prints, so the page
            // gets no reply at all.
            JSONObject jsonObject = new JSONObject(argument);
            String method = jsonObject.optString("method");
            // optJSONObject returns null when "params" is absent, and most cases read from params
            // without checking for that.
            final JSONObject params = jsonObject.optJSONObject("params");
            Logger.debug("UxinJsCore:postMessage[" + method + "]->" + (params != null ? params.toString() : ""));
            // Only the names listed below are handled; anything else falls through to the default
            // branch, which only logs a warning.
            switch (method) {
                // ---- 基础信息 ----
                case "getLoginInfo":
                    // The trailing null is passed through the varargs, so invokeJs receives two
                    // arguments, the login info and null, the same pattern the other single-value
                    // replies use.
                    callJs("onUxLoginInfo", LoginManager.getLoginInfo(), null);
                    break;
                case "refreshToken":
                    LoginManager.refreshToken();
                    break;
                case "reAuth":
                    LoginManager.reAuth();
                    break;
                case "openWindow": {
                    // When ClickThrottle reports the "window" key as too frequent for 500, the
                    // whole message returns with no reply; the key is shared only with other
                    // "window" calls.
                    if (ClickThrottle.isTooFrequent(500, "window")) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", params.optString("url"));
                    bundle.putString("title", params.optString("title"));
                    String headerFlag = params.optString("showHeader");
                    // Defaults to 0 when absent. Any positive value forces the header off,
                    // whatever showHeader says.
                    int screenMode = params.optInt("screenMode", 0);
                    bundle.putInt("screenMode", screenMode);
                    // 全屏模式下不显示标题栏
                    if (screenMode > 0) {
                        bundle.putBoolean("showHeader", false);
                    } else {
                        // The header is hidden only when showHeader is exactly "0". For example,
                        // "" (absent) or "1" both give true.
                        bundle.putBoolean("showHeader", !"0".equals(headerFlag));
                    }
                    WebLauncher.getInstance().openCommonWeb(activity, bundle);
                    // Sent after the new window is launched, so that listeners on
                    // "should_pause_play" can pause playback belonging to the page being left.
                    LocalBroadcaster.sendBroadcast(activity, new Intent("should_pause_play"));
                }
                break;
                case "getStatusBarHeight": {
                    // Measured in pixels and converted to dp before sending, so the page receives
                    // a dp value it can use directly in its layout.
                    int height = ImmersionBar.getStatusBarHeight(activity);
                    int heightDp = ScreenUtils.pxToDp(activity, height);
                    Logger.info("statusBarHeight: " + height + "px->" + heightDp + "dp");
                    callJs("onUxStatusBarHeight", heightDp, null);
                    break;
                }
                case "getBottomSafeHeight":
                    // Always reports 0; no inset is measured here.
                    callJs("onUxBottomSafeHeight", 0, null);
                    break;

                // ---- 页面/窗口 ----
                case "closeWindowNoAnim":
                    // Both close variants only forward to windowListener, so closing works only
                    // when the host has installed one.
                    if (windowListener != null) {
                        windowListener.onCloseWindowNoAnim();
                    }
                    break;
                case "closeWindow":
                    if (windowListener != null) {
                        windowListener.onCloseWindow();
                    }
                    break;
                case "showMoreView": {
                    Bundle bundle = new Bundle();
                    bundle.putString("iconUrl", params.optString("iconUrl"));
                    bundle.putString("title", params.optString("title"));
                    // The Bundle is built even when no listener exists; only iconUrl and title are
                    // passed on.
                    if (windowListener != null) {
                        windowListener.onShowMoreView(bundle);
                    }
                }
                break;
                case "setHeaderText":
                    String text = params.optString("text");
                    if (windowListener != null) {
                        windowListener.onHeaderTextChanged(text);
                    }
                    break;

                // ---- 分享 ----
                case "webShare": {
                    // Throttled under its own "webShare" key for 1000, so a rapid double tap opens
                    // one panel only.
                    if (ClickThrottle.isTooFrequent(1000,"webShare")) return;
                    ShareDialogHelper.showSharePanel(activity, params, new ShareDialogHelper.ShareCallback() {

                        @Override
                        public void onShare(int platform, ShareExtra extra) {
                            // The panel reports the platform as an int; share() expects its string
                            // form, for example 5 becomes "5", which selects the class-group path.
                            share(String.valueOf(platform), extra);
                        }

                        @Override
                        public void onCancel(int platform) {
                            Logger.debug("webShare onCancel" + platform);
                            // Cancelling in the panel reports code '-2' together with the chosen
                            // platform number.
                            webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','-2')");
                        }
                    });
                }
                break;
                case "hideWebShare":
                    // Dialogs have to be dismissed on the UI thread, so the dismissal is posted,
                    // while the cancel reply below is sent at once and may reach the page before
                    // the panel closes.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareDialogHelper.dismissAll();
                        }
                    });
                    // Reports platform '0' with code '-2', telling the page the share ended as a
                    // cancel.
                    webView.evaluateJs("javascript:onUxSharedReq('0','-2')");
                    break;
                case "webShareDirect":
                    if (ClickThrottle.isTooFrequent(1000, "webShareDirect")) return;
                    // Skips the panel: the platform string and share data both come straight from
                    // params and go to share().
                    String platform = params.optString("platform");
                    ShareExtra shareExtra = ShareDialogHelper.parseShareExtra(params);
                    share(platform, shareExtra);
                    break;

                // ---- 图片/媒体 ----
                case "chooseImage":
                    String sizeType = params.optString("sizeType");
                    String sourceType = params.optString("sourceType");
                    int tipResId;
                    int denyResId;
                    String[] permissions;
                    // The camera permission is asked for only when sourceType names "camera"
                    // without "album". For example, "camera" gives CAMERA, while "camera,album" or
                    // an empty value gives STORAGE.
                    if (!TextUtils.isEmpty(sourceType)
                            && sourceType.contains("camera")
                            && !sourceType.contains("album")) {
                        tipResId = R.string.permission_picture_for_camera;
                        denyResId = R.string.permission_picture_for_camera_deny;
                        permissions = PermissionGroups.CAMERA;
                    } else {
                        tipResId = R.string.permission_storage_for_image;
                        denyResId = R.string.permission_storage_for_image_deny;
                        permissions = PermissionGroups.STORAGE;
                    }
                    // The picker opens only from onGrant, so nothing runs until the permission is
                    // granted.
                    PermissionHelper.getInstance().requestPermissions(
                            activity,
                            permissions,
                            tipResId,
                            denyResId,
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGrant() {
                                    ImageChooser imageChooser = new ImageChooser(activity, new ImageChooser.ImageChooseCallback() {
                                        @Override
                                        public void onImageChosen(String path) {
                                            Logger.warn("chooseImage:" + path);
                                            // The chosen path is logged at warn level and returned
                                            // unchanged to onUxChoosedImage.
                                            callJs("onUxChoosedImage", path, null);
                                        }

                                        @Override
                                        public void onImageCancel() {
                                            // A cancel replies with an empty string, so the page
                                            // has to treat "" as no selection.
                                            callJs("onUxChoosedImage", "", null);
                                        }
                                    });
                                    // The full params, including sizeType and sourceType, go to
                                    // ImageChooser, which decides the source itself.
                                    imageChooser.choose(params);
                                }

                                // A denial sends no reply, so a page waiting on onUxChoosedImage
                                // gets nothing back; the video and record cases behave the same
                                // way.
                                @Override
                                public void onDenied() {
                                }
                            });
                    break;
                case "previewImage":
                    // Accepted but does nothing and sends no reply.
                    break;
                case "startVideoRecord":
                    // Needs the CAMERA_VIDEO group; the result reaches the page through
                    // VideoChooseListener as onUxChoosedVideo.
                    PermissionHelper.getInstance().requestPermissions(
                            activity,
                            PermissionGroups.CAMERA_VIDEO,
                            R.string.permission_picture_for_camera_video,
                            R.string.permission_picture_for_camera_video_deny,
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGrant() {
                                    VideoRecorder recorder = new VideoRecorder(activity, new VideoChooseListener());
                                    recorder.recordVideo(params);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                    break;
                case "chooseVideo":
                    PermissionHelper.getInstance().requestPermissions(
                            activity,
                            PermissionGroups.STORAGE,
                            R.string.permission_storage_for_video,
                            R.string.permission_storage_for_video_deny,
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGrant() {
                                    // Uses the same VideoChooseListener as recording, so picked
                                    // and recorded videos both arrive at onUxChoosedVideo.
                                    new VideoRecorder(activity, new VideoChooseListener()).pickVideo(params);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                    break;
                case "startImageCorrect": {
                    // This call uses the key-less ClickThrottle overload, unlike the keyed calls
                    // elsewhere.
                    if (ClickThrottle.isTooFrequent(1000)) return;
                    Logger.debug("startImageCorrect:" + params.toString());
                    // getString throws JSONException when "url" is absent, ending the whole
                    // message in the outer catch with no reply.
                    String imgUrl = params.getString("url");
                    me.kareluo.imaging.ImageEditor.edit(activity, Uri.parse(imgUrl), true, new me.kareluo.imaging.ImageEditor.Callback() {
                        @Override
                        public void onSuccess(File file) {
                            Logger.debug("startImageCorrect:onSuccess:" + file.getAbsolutePath());
                            // The edited file's absolute path is written between single quotes
                            // without escaping.
                            webView.evaluateJs("javascript:onImageCorrectEnd('" + file.getAbsolutePath() + "')");
                        }

                        @Override
                        public void onError(String msg) {
                            // Errors are only logged; the page is not told that the edit failed.
                            Logger.warn("startImageCorrect:onError:" + msg);
                        }
                    });
                }
                break;
                case "startRecord": {
                    // Both values are read before the permission prompt so the lambda-free
                    // callback can capture them as effectively final locals.
                    String maxTime = params.optString("maxTime");
                    String paramType = params.optString("type");
                    PermissionHelper.getInstance().requestPermissions(
                            activity,
                            PermissionGroups.AUDIO,
                            R.string.permission_audio_for_homework,
                            R.string.permission_audio_for_homework_deny,
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGrant() {
                                    // The recorder is built only once, so the audio format is
                                    // fixed by the "type" of the first startRecord; a later call
                                    // with another type reuses the first format.
                                    if (audioRecorder == null) {
                                        audioRecorder = new AudioRecordManager(activity, toRecordFormat(paramType));
                                        audioRecorder.addRecordListener(new RecordCallBack() {
                                            @Override
                                            public void onSuccess(AudioRecordResult data) {
                                                // The result object is serialized as it is;
                                                // getStopStatus is added so the page can tell how
                                                // recording ended.
                                                String voices = JsonUtils.toJson(data);
                                                try {
                                                    // Reads the whole recorded file into memory and
                                                    // sends its bytes, serialized by JsonUtils, as a
                                                    // third argument.
                                                    byte[] bytes = FileUtils.readBytes(data.getPath());
                                                    String json = JsonUtils.toJson(bytes);
                                                    callJs("onVoiceRecordEnd", audioRecorder.getStopStatus(), voices, json);
                                                } catch (IOException e) {
                                                    // 读取文件失败时只回传录音结果
                                                    callJs("onVoiceRecordEnd", audioRecorder.getStopStatus(), voices);
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onError(String msg) {
                                                ToastUtils.show("录音失败：" + msg);
                                                // On error the page still receives onVoiceRecordEnd,
                                                // with an empty JSON object in place of the result.
                                                callJs("onVoiceRecordEnd", audioRecorder.getStopStatus(), "{}");
                                            }
                                        });
                                    }
                                    // maxTime is a string. "30" gives 30, while "abc" fails to
                                    // parse and stays 0, the same value used when the field is
                                    // empty.
                                    if (!TextUtils.isEmpty(maxTime)) {
                                        int max = 0;
                                        try {
                                            max = Integer.valueOf(maxTime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        audioRecorder.start(max);
                                    } else {
                                        audioRecorder.start(0);
                                    }
                                    // Sent right after start() returns, whether or not the
                                    // recorder has actually begun capturing.
                                    callJs("onVoiceRecordStart");
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                }
                break;
                case "stopRecord":
                    if (audioRecorder != null) {
                        // Passes false; onPause passes true when it stops a recording, so the
                        // recorder can tell a page request from a stop caused by leaving the
                        // screen.
                        audioRecorder.stop(false);
                    }
                    break;
                case "playVoice":
                    // The listener is installed once, together with the player; each later
                    // playVoice only changes what is played.
                    if (voicePlayer == null) {
                        voicePlayer = new AudioPlayManager(activity);
                        voicePlayer.setAudioPlayListener(new AudioPlayerCallback() {
                            @Override
                            public void onPlayStart(String id) {
                                Logger.debug("playVoice::onPlayStart:" + id);
                                //返回有效值（1成功 -1播放异常）给onVoicePlayStatus
                                callJs("onVoicePlayStatus", id, 1);
                            }

                            @Override
                            public void onPlayEnd(String id) {
                                Logger.debug("playVoice::onPlayEnd:" + id);
                                callJs("onVoicePlayEnd", id, null);
                            }

                            @Override
                            public void onPlayError(String id, String msg) {
                                ToastUtils.show("播放失败：" + msg);
                                // -1 in onVoicePlayStatus marks a playback error, and 1 marks a
                                // successful start.
                                callJs("onVoicePlayStatus", id, -1);
                            }

                            @Override
                            public void onVoiceTimeUpdate(String id, int time) {
                                Logger.debug("playVoice::onVoiceTimeUpdate:" + time);
                                // Time values are reduced to whole seconds, so 2500 becomes 2 and
                                // any value of 0 or less becomes 0.
                                callJs("onVoiceTimeupdate", id, toSeconds(time));
                            }

                            @Override
                            public void onVoiceDuration(String id, int time) {
                                Logger.debug("playVoice::onVoiceDuration:" + time);
                                callJs("onVoiceDuration", id, toSeconds(time));

                            }

                            @Override
                            public void onPlayVoiceStop(String id) {
                                Logger.debug("playVoice::onPlayVoiceStop:" + id);
                                // A stop is reported with the same onVoicePlayEnd as a natural
                                // end, so the page cannot tell the two apart.
                                callJs("onVoicePlayEnd", id, null);
                            }

                            @Override
                            public void onPlayVoicePause(String id) {
                                Logger.debug("playVoice::onPlayVoicePause:" + id);
                                callJs("onVoicePlayPause", id, null);
                            }

                            @Override
                            public void onVoiceCurrentTime(String id, int currentTime) {
                                Logger.debug("playVoice::onVoiceCurrentTime:id:" + id + ",time::" + currentTime);
                                // Unlike the timeupdate and duration events, this value goes out
                                // unconverted, exactly as the player gives it.
                                callJs("onVoiceCurrentTime", id, currentTime);
                            }
                        });
                    }
                    //loopPlay - 音频是否循环播放，0：否，1：是
                    loopPlay = params.optString("loopPlay", "0");
                    // The field is updated on every playVoice, so playVoiceSetRate always replays
                    // the most recent clip.
                    voiceUrl = params.optString("url");
                    // Looping is on for any loopPlay other than "0"; currentTime defaults to -1
                    // when it is absent. The access token goes to the player together with the
                    // URL.
                    voicePlayer.play(!"0".equals(loopPlay), UserInfoUtils.getAccessToken(), params.optString("id"), voiceUrl, params.optInt("currentTime", -1));
                    break;


                case "pauseVoice":
                    if (voicePlayer != null)
                        voicePlayer.pause();
                    break;
                case "stopVoice":
                    if (voicePlayer != null)
                        voicePlayer.stop();
                    break;
                case "getCurrentTime":
                    // Sends no reply here; the value comes back asynchronously through
                    // onVoiceCurrentTime on the listener above.
                    if (voicePlayer != null)
                        voicePlayer.getCurrentTime(params.optString("id"));
                    break;
                case "getVoiceDuration":
                    // The duration lookup runs on a ThreadUtils worker; the reply carries the
                    // request id so the page can match it to the request.
                    ThreadUtils.execute(new AudioDurationTask(params.optString("url"), params.optString("id"),new AudioDurationTask.DurationCallback() {
                        @Override
                        public void onDurationReady(String taskId, long durationMs) {
                            callJs("onUxVoiceDuration", taskId, durationMs);
                        }
                    }));
                    break;
                case "playVoiceSetRate":
                    // Acts only when type is "1"; any other or absent type is ignored without
                    // reply.
                    if (params.has("type")) {
                        String type = params.optString("type");
                        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                            // Only on API 23 (M) and above; older systems show a toast and keep
                            // the current speed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (voicePlayer != null && params.has("rate")) {
                                    String rate = params.optString("rate", "1.0");

                                    // Writes a static shared by all players; an empty rate means
                                    // 1.0, and "1.5" gives 1.5. The value stays in place until
                                    // onDestroy resets it.
                                    PlayerConstants.CURRENT_PLAYBACK_SPEED = TextUtils.isEmpty(rate) ? 1.0f : Float.parseFloat(rate);
                                    PlayerConstants.IS_PLAY_BACK = true;
                                    // The speed is applied by replaying the last voiceUrl from its
                                    // start (-1), using the looping flag of the last playVoice and
                                    // the id from this message.
                                    voicePlayer.play(!"0".equals(loopPlay), UserInfoUtils.getAccessToken(), params.optString("id"), voiceUrl, -1);
                                }
                            } else {
                                ToastUtils.show("当前系统不支持该功能");
                            }
                        }
                    }
                    break;
                case "playBgm":
                    if (bgmPlayer == null) {
                        // The extra true argument sets this manager apart from voicePlayer; the
                        // callbacks below use Bgm-prefixed JS names.
                        bgmPlayer = new AudioPlayManager(activity, true);
                        bgmPlayer.setAudioPlayListener(new AudioPlayerCallback() {
                            @Override
                            public void onPlayStart(String id) {
                                Logger.debug("playBgm::onPlayStart:" + id);
                                //返回有效值（1成功 -1播放异常）给onBgmPlayStatus
                                callJs("onBgmPlayStatus", id, 1);
                            }

                            @Override
                            public void onPlayEnd(String id) {
                                Logger.debug("playBgm::onPlayEnd:" + id);
                                callJs("onBgmPlayEnd", id, null);
                            }

                            @Override
                            public void onPlayError(String id, String msg) {
                                Logger.debug("playBgm::onPlayError:" + id);
                                ToastUtils.show("播放失败：" + msg);
                                // A music failure shows a toast and sends -1 in onBgmPlayStatus,
                                // like the voice player.
                                callJs("onBgmPlayStatus", id, -1);
                            }

                            @Override
                            public void onVoiceTimeUpdate(String id, int time) {
                                Logger.debug("playBgm::onVoiceTimeUpdate:" + time);
                                callJs("onBgmTimeupdate", id, toSeconds(time));
                            }

                            @Override
                            public void onVoiceDuration(String id, int time) {
                                Logger.debug("playBgm::onVoiceDuration:" + time);
                                callJs("onBgmDuration", id, toSeconds(time));
                            }

                            @Override
                            public void onPlayVoiceStop(String id) {
                                Logger.debug("playBgm::onPlayVoiceStop:" + id);
                                callJs("onBgmPlayEnd", id, null);
                            }

                            @Override
                            public void onPlayVoicePause(String id) {
                                Logger.debug("playBgm::onPlayVoicePause:" + id);
                                callJs("onBgmPause", id, null);
                            }

                            @Override
                            public void onVoiceCurrentTime(String id, int currentTime) {
                                // The current time is only logged here and never sent to the page
                                // for music.
                                Logger.debug("playBgm::onVoiceCurrentTime:id:" + id + ",time::" + currentTime);
                            }
                        });
                    }
                    //loopPlay - 音频是否循环播放，0：否，1：是
                    String loopPlay = params.optString("loopPlay", "0");
                    // This local loopPlay shadows the field, so music requests never change the
                    // looping flag that playVoiceSetRate uses.
                    bgmPlayer.play(!"0".equals(loopPlay), UserInfoUtils.getAccessToken(), params.optString("id"), params.optString("url"), -1);
                    break;
                case "pauseBgm":
                    if (bgmPlayer != null)
                        bgmPlayer.pause();
                    break;
                case "stopBgm":
                    if (bgmPlayer != null)
                        bgmPlayer.stop();
                    break;

                // ---- 视频 ----
                case "playVideoWithFullPage": {
                    // Shares the "video" throttle key with openVideoWindow, so opening either
                    // blocks the other within 500.
                    if (ClickThrottle.isTooFrequent(500, "video")) return;
                    Bundle args = new Bundle();
                    args.putString("url", params.optString("url"));
                    args.putString("title", params.optString("title"));

                    // 解析 more
                    JSONObject dataObj = params.optJSONObject("data");
                    String more;
                    if (dataObj != null) {
                        // "more" is taken from inside the "data" object, while the line below
                        // stores all of "data" as a string.
                        more = dataObj.optString("more");
                    } else {
                        more = "";
                    }
                    // optString on an object value returns its JSON text, so the player receives
                    // data serialized as a string.
                    args.putString("data", params.optString("data"));

                    args.putString("more", more);

                    JSONArray actionArray = params.optJSONArray("moreAction");
                    // Sends an empty string when moreAction is absent, otherwise the array's JSON
                    // text.
                    String moreActionString = actionArray != null ? String.valueOf(actionArray) : "";
                    args.putString("moreActionString", moreActionString);

                    args.putInt("showHint", params.optInt("showHint"));
                    // 上次播放时长(秒→毫秒)
                    int seek = params.optInt("lastPlayTime");
                    // lastPlayTime is given in seconds and sent in milliseconds, so 12 becomes
                    // 12000 and 0 or negative becomes 0.
                    args.putInt("seek_time", seek > 0 ? seek * 1000 : 0);


                    // Optional keys are copied only when present so the player can tell absent
                    // from empty.
                    if (params.has("uberAction")) {
                        args.putString("uberAction", params.optString("uberAction"));
                    }
                    if (params.has("eventList")) {
                        args.putString("eventList", params.getString("eventList"));
                    }
                    // Installed through a static holder before the player opens, so that share
                    // actions inside the player go to ShareHelper.shareToPlatform.
                    ShareListenerHolder.setOnShareListener(new ShareListener() {
                        @Override
                        public void share(Activity activity, ShareExtra shareExtra, int type) {
                            // 调用具体分享逻辑
                            ShareHelper.shareToPlatform(activity, shareExtra, type);
                        }
                    });
                    // 内部通信
                    VideoInternalHold.setOnInternalListener(new OnInternalListener() {
                        @Override
                        public void onPlayComplete(long duration, int played, long currentPosition, boolean isFinish) {
                            // Reported only when both duration and played are positive, so a video
                            // that never started sends nothing.
                            if (duration > 0 && played > 0) {
                                // currentPosition / 1000 is integer division before rounding, so
                                // 65900 ms becomes 65, not 66; the same holds for the total.
                                int curPosition = Math.round(currentPosition / 1000);
                                int totalDuration = Math.round(duration / 1000);
                                String data = "总时长：" + totalDuration + ",实际播放时长：" + played + ",当前播放位置：" + curPosition;
                                Logger.debug("onUxVideoPlayEnd：" + data);
                                callJs("onUxVideoPlayEnd", totalDuration, played, curPosition, isFinish);
                            }
                        }

                        @Override
                        public void onEnterNext(String type) {
                            Logger.debug("onEnterNext::" + type);
                            // Only "enter_beimo" is forwarded; any other type is logged and
                            // dropped.
                            if (type.equals("enter_beimo")) {
                                callJs("onUxVideoEnterNext");
                            }
                        }
                    });

                    // The nested object is stored as its JSON text, or "null" when the value is
                    // not an object.
                    if (params.has("ubTimePointParams")) {
                        args.putString("ubTimePointParams", String.valueOf(params.optJSONObject("ubTimePointParams")));
                    }
                    if (params.has("ubTimePoint")) {
                        args.putString("ubTimePoint", params.getString("ubTimePoint"));
                    }
                    // All listeners above are set before the player launches, so callbacks from
                    // its first frames are not lost.
                    WebLauncher.getInstance().openVideoPlayer(activity, args);
                }
                break;
                case "openVideoWindow": {
                    // Same "video" throttle key as playVideoWithFullPage.
                    if (ClickThrottle.isTooFrequent(500, "video")) return;
                    Bundle args = new Bundle();
                    args.putString("url", params.optString("url"));
                    args.putString("title", params.optString("title"));

                    String showVideo = params.optString("isShowVideo");
                    JSONObject dataObj = params.optJSONObject("data");
                    String more;
                    if (dataObj != null) {
                        more = dataObj.optString("more");
                    } else {
                        more = "";
                    }

                    if (!TextUtils.isEmpty(more)) {
                        more.contains("1");
                        more.contains("2");
                        more.contains("3");
                    }

                    // The video shows unless isShowVideo is exactly "0"; when absent it shows.
                    args.putBoolean("isShowVideo", !"0".equals(showVideo));
                    // Always false here; no params field controls it.
                    args.putBoolean("selfCache", false);
                    args.putString("data", params != null ? params.optString("data") : "");

                    WebLauncher.getInstance().openVideoWeb(activity, args);
                }
                break;
                case "openMoreAction": {
                    // The moreAction array goes unchanged to the dialog, and a missing key gives
                    // null.
                    JSONArray props = params.optJSONArray("moreAction");
                    MoreActionDialog.showMoreActionsFromJson(activity, props);
                }
                break;
                case "setVideoDisplay": {
                    String status = params.optString("status");
                    if (windowListener != null) {
                        // Only the exact value "show" shows the video; any other status, including
                        // an empty one, hides it.
                        windowListener.onSetVideoDisplay("show".equals(status));
                    }
                }
                break;

                // ---- H5 ----
                case "playVideoForWindow": {
                    String playUrl = params.optString("url");
                    params.optString("title");
                    // Returns early with only a log, so the page gets no reply when the URL is
                    // empty.
                    if (TextUtils.isEmpty(playUrl)) {
                        Logger.warn("playVideoForWindow: play url is null.");
                        return;
                    }
                    if (windowListener != null) {
                        // The listener gets all of params as JSON text, not only the URL.
                        windowListener.onPlayVideo(params.toString());
                    }
                }
                break;
                case "openKeybroad":
                    // The keyboard is attached to the window's decor view; a cancel sends nothing
                    // to the page.
                    KeyboardHelper.showNumKeyboard(activity, activity.getWindow().getDecorView(), new NumKeyboard.SubmitListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSubmit(String finalEntry) {
                            Logger.debug("keyboard submit result::" + finalEntry);
                            // Only a submit is reported, with the typed text as it was entered.
                            callJs("onUxKeybroadResult", finalEntry, null);
                        }
                    });
                    break;
                case "getWindowId":
                    if (windowListener != null) {
                        // No reply is sent when no windowListener exists, so the page should not
                        // rely on always getting onUxWindowId.
                        callJs("onUxWindowId", windowListener.getWindowIdForCallback(), null);
                    }
                    break;
                case "postWindowMessage":
                    if (windowListener != null) {
                        String windowId = params.optString("windowId");
                        String message = params.optString("message");
                        // Both values are strings and default to "" when absent; routing to the
                        // target window is up to the listener.
                        windowListener.onWindowMessage(windowId, message);
                    }
                    break;
                case "uploadFile":
                    Logger.warn("uploadFile--start");
                    Logger.warn(params.toString());

                    // "server" is the upload URL and "localId" names the local file; the reply
                    // carries the transaction id so the page can match it to its request.
                    String requestUrl = params.optString("server");
                    String localId = params.optString("localId");
                    JSONObject body = params.optJSONObject("body");

                    FileUploader.upload(requestUrl, localId, body, new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String response, String transactionId) {
                            try {
                                // The server response is parsed into UploadResult and serialized
                                // again, so fields unknown to UploadResult are not sent back.
                                UploadResult uploadResult = JsonUtils.fromJson(response, UploadResult.class);
                                callJs("onUxUploadResult", transactionId, JsonUtils.toJson(uploadResult));
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                reportUploadFailure(transactionId, "500", e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String transactionId) {
                            // Both transport failures and unparseable responses are reported with
                            // code "500" and the exception text.
                            reportUploadFailure(transactionId, "500", t.toString());
                        }
                    });
                    break;
                case "getLocalImage":
                    // Codec resolves the local id to the value sent to the page.
                    callJs("onUxLocalImage", Codec.getLocalImage(params.optString("localId")), null);
                    break;
                case "getDomain":
                    // The area service is found through ARouter by path; no reply is sent when the
                    // service or its domain is null.
                    AreaService areaService = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
                    if (areaService != null) {
                        Domain domain = areaService.getDomain();
                        if (domain != null) {
                            // The domain object is sent as JSON text.
                            callJs("onUxDomain", JsonUtils.toJson(domain), null);
                        }
                    }
                    break;
                case "needDirectReturn":
                    if (windowListener != null) {
                        windowListener.onNeedDirectReturn();
                    }
                    break;
                case "setViewPagerLrScroll":
                    if (pageListener != null) {
                        // optBoolean gives false when "scrollAble" is absent, which disables
                        // paging.
                        boolean scrollAble = params.optBoolean("scrollAble");
                        Logger.debug("setViewPagerLrScroll::" + scrollAble);
                        pageListener.setViewPagerScrollable(scrollAble);
                    }
                    break;
                case "setH5BannerAdLocation":
                    if (pageListener != null) {
                        // optDouble yields NaN for absent keys, and NaN is passed to the listener
                        // as it is.
                        double startHeight = params.optDouble("startHeight");
                        double end = params.optDouble("end");
                        pageListener.setBannerAdLocation(startHeight, end);
                    }
                    break;
                case "scanRcode":
                    // One scanner is kept for the lifetime of this bridge.
                    if (scanner == null) {
                        scanner = new ScanManager();
                    }
                    if (params.has("type")) {
                        String scanType = params.optString("type");
                        // Type "0" uses the plain scan callback; errors show a toast and send no
                        // reply.
                        if ("0".equals(scanType)) {
                            scanner.startScan(activity, new ScanManager.ScanCallback() {
                                @Override
                                public void onScanSuccess(String result) {
                                    webView.evaluateJs("javascript:onUxScanResult('" + escapeJsString(result) + "')");
                                }

                                @Override
                                public void onScanError(String err) {
                                    ToastUtils.show(err);
                                }
                            });
                        } else if ("1".equals(scanType)) {
                            // Type "1" also tells the scanner whether a fallback URL exists; a
                            // cancel then opens that URL.
                            boolean hasUrl = params.has("url");
                            scanner.startScan(activity, hasUrl, new ScanManager.ScanResultListener() {
                                @Override
                                public void onResult(String content) {
                                    webView.evaluateJs("javascript:onUxScanResult('" + escapeJsString(content) + "')");
                                }

                                @Override
                                public void onCancel() {
                                    // On cancel the fallback page opens in the common web
                                    // container; no scan result is sent.
                                    Bundle args = new Bundle();
                                    args.putString("url", params.optString("url"));
                                    WebLauncher.getInstance().openCommonWeb(activity, args);
                                }
                            });
                        }
                    } else {
                        // With no "type" the plain scan runs; a type other than "0" or "1" starts
                        // no scan at all.
                        scanner.startScan(activity, new ScanManager.ScanCallback() {
                            @Override
                            public void onScanSuccess(String result) {
                                webView.evaluateJs("javascript:onUxScanResult('" + escapeJsString(result) + "')");
                            }

                            @Override
                            public void onScanError(String err) {
                                ToastUtils.show(err);
                            }
                        });
                    }
                    break;
                case "openWXMiniProgram":
                    String miniPath = params.optString("path");
                    // An empty path shows a toast and sends no reply.
                    if (!TextUtils.isEmpty(miniPath)) {
                        new MiniProgramLauncher(activity).launch(miniPath);
                    } else {
                        ToastUtils.show("小程序地址不能为空");
                    }
                    break;
                case "setStatusBarColor":
                    String color = params.optString("color");
                    if (windowListener != null) {
                        // The color string is passed unparsed; the listener must handle its
                        // format.
                        windowListener.onSetStatusBarColor(color);
                    }
                    break;
                case "saveImage":
                    String imagePath = params.optString("url");
                    // Despite the name, the URL is handed to SystemBrowserHelper with ACTION_VIEW;
                    // nothing is written here.
                    activity.runOnUiThread(() -> saveImage(imagePath));
                    break;
                case "logout":
                    ((UserService) RouterHelper.navigate("/router_module_login/service_login")).logout(activity);
                    break;
                case "autoLogin":
                    // The params JSON is posted on the "lb_key_auto_login" bus after a 100 delay,
                    // and the window is closed at once, before that delay passes.
                    LiveBus.get("lb_key_auto_login", String.class)
                            .postDelay(params.toString(), 100L);
                    if (windowListener != null) {
                        windowListener.onCloseWindow();
                    }
                    break;
                case "getNetworkStatus":
                    // Sends "1" when connected and "0" when not.
                    boolean noConnection = !NetworkChecker.isConnected(activity);
                    callJs("onUxNetworkStatus", noConnection ? "0" : "1", null);
                    break;
                case "openNative":
                    String navUrl = params.optString("url");
                    // The URL is parsed as it is, and the native route is chosen by
                    // SchemeDispatcher.
                    Uri nativeUri = Uri.parse(navUrl);
                    SchemeDispatcher.getInstance().dispatch(nativeUri);
                    break;
                case "setHeaderStatus":
                    String showHeader = params.optString("showHeader");
                    if (windowListener != null) {
                        // The header is shown only for the exact value "1"; anything else hides
                        // it.
                        windowListener.onSetHeaderVisible("1".equals(showHeader));
                    }
                    break;
                case "saveWebCache":
                    String saveKey = params.optString("key");
                    String value = params.optString("value");
                    // Keys get a "web_" prefix, so "token" is stored as "web_token" and cannot
                    // clash with native keys that lack the prefix.
                    SpUtils.put("web_" + saveKey, value);
                    break;
                case "getWebCache":
                    String getKey = params.optString("key");
                    // Reads with the same prefix and replies with the key and its value, or ""
                    // when nothing is stored.
                    callJs("onUxWebCacheValue", getKey, SpUtils.get("web_" + getKey, ""));
                    break;
                case "setProgressBarStatus":
                    String progressShow = params.optString("status");
                    if (windowListener != null) {
                        // Only "1" turns the progress bar on.
                        windowListener.onSetProgressBarEnabled("1".equals(progressShow));
                    }
                    break;
                case "openFullScreenWindow":
                    // Throttled under its own "fullscreenWindow" key.
                    if (ClickThrottle.isTooFrequent(500, "fullscreenWindow")) return;

                    Bundle fullScreenArgs = new Bundle();
                    fullScreenArgs.putString("url", params.optString("url"));
                    // The header is always off for this launcher; no title is passed.
                    fullScreenArgs.putBoolean("showHeader", false);
                    WebLauncher.getInstance().openH5Web(activity, fullScreenArgs);
                    break;
                case "setEvaluateAuth":
                    Logger.debug("evaluate::setEvaluateAuth");
                    // Evaluation calls are moved to the UI thread; setEvaluateAuth must come
                    // before startEvaluateOralWith or the start is ignored.
                    activity.runOnUiThread(() -> initEvaluate());
                    break;
                case "startEvaluateOralWith":
                    Logger.debug("evaluate::startEvaluateOralWith");
                    // params is effectively final here, so the lambda can capture it.
                    activity.runOnUiThread(() -> startEvaluate(params));
                    break;
                case "stopEvaluate":
                    Logger.debug("evaluate::stopEvaluate");
                    activity.runOnUiThread(() -> stopEvaluate());
                    break;
                case "bindNativeEvent":
                    String events = params.optString("events");
                    // 空值校验，避免空指针
                    if (!TextUtils.isEmpty(events) && webView != null) {
                        // Adds the listed events to the bridge's allowed messages, alongside the
                        // defaults set in setWebView.
                        webView.addAllowedMessages(events);
                    }
                    break;
                case "playAudioForWindow":
                    if (windowListener != null) {
                        // Like playVideoForWindow, the listener receives all of params as JSON
                        // text.
                        windowListener.onPlayAudio(params.toString());
                    }
                    break;
                case "playAudioWithFullPage":
                    // Replaces the static share and internal listeners before the audio page
                    // opens, so its callbacks reach this bridge.
                    ShareListenerHolder.setOnShareListener(new ShareListener() {
                        @Override
                        public void share(Activity activity, ShareExtra shareExtra, int type) {
                            // 调用具体分享逻辑
                            ShareHelper.shareToPlatform(activity, shareExtra, type);
                        }
                    });

                    VideoInternalHold.setOnInternalListener(new OnInternalListener() {
                        @Override
                        public void onPlayComplete(long duration, int played, long currentPosition, boolean isFinish) {
                            try {
                                // Play times are collected by AudioPlayService across the session
                                // and read only once playback completes.
                                List<AudioPlayTime> audioPlayTimes = AudioPlayService.getPlayTimes();
                                if (audioPlayTimes != null && audioPlayTimes.size() > 0) {
                                    JSONArray playTimeArray = new JSONArray();
                                    for (int i = 0; i < audioPlayTimes.size(); i++) {
                                        AudioPlayTime audioPlayTime = audioPlayTimes.get(i);
                                        JSONObject object = new JSONObject();
                                        object.put("id", audioPlayTime.getId());
                                        // Total and current times are divided by 1000 and rounded
                                        // before being sent as strings.
                                        object.put("totalTime", String.valueOf(Math.round(audioPlayTime.getTotalTime() / 1000)));
                                        String playTime;
                                        // A positive play time is sent minus one, so 5 becomes
                                        // "4"; zero stays "0".
                                        if (audioPlayTime.getPlayTime() > 0) {
                                            playTime = String.valueOf(audioPlayTime.getPlayTime() - 1);
                                        } else {
                                            playTime = String.valueOf(audioPlayTime.getPlayTime());
                                        }
                                        object.put("playTime", playTime);
                                        object.put("currentTime", String.valueOf(Math.round(audioPlayTime.getCurrentTime() / 1000)));
                                        object.put("playEnd", audioPlayTime.getPlayEnd());
                                        playTimeArray.put(object);
                                    }
                                    callJs("onUxAudioListPlayEnd", playTimeArray.toString());
                                    Logger.debug("onPlayComplete:audio:" + playTimeArray.toString());
                                    // Cleared after reporting so the next completion does not send
                                    // the same entries again.
                                    AudioPlayService.resetPlayTimes();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onEnterNext(String type) {

                        }
                    });

                    // The audio page receives all of params as a JSON string under "dataString".
                    activity.startActivity(new Intent(activity, AudioPlayActivity.class)
                            .putExtra("dataString", params.toString()));
                    break;
                case "access":
                    Logger.error("evaluate::access");
                    final String filePath = params.optString("filePath");
                    params.optString("name");
                    // FileDownloader returns a code; printDirect treats 0 as accessible.
                    callJs("onUxAccessResult", FileDownloader.checkFileAccess(filePath));
                    break;
                case "startDownload":
                    Logger.error("evaluate::startDownload");
                    final String downUrl = params.optString("url");
                    final String fileNameD = params.optString("name");
                    // optInt gives 0 when the flag is absent.
                    final int isShowProgressTip = params.optInt("isShowProgressTips");
                    activity.runOnUiThread(() -> startDownload(downUrl, fileNameD, isShowProgressTip));
                    break;
                case "pauseDownload":
                    Logger.error("evaluate::pauseDownload");
                    // Pausing is keyed by URL, so it must match the URL used in startDownload.
                    FileDownloader.pauseDownload(params.optString("url"));
                    break;
                case "openBySystemBrowser":
                    Logger.error("evaluate::openBySystemBrowser");
                    String action = params.optString("action");
                    String filePath1 = params.optString("filePath");
                    // action and filePath go unchanged to SystemBrowserHelper.
                    SystemBrowserHelper.open(activity, action, filePath1);
                    break;
                case "printDirect":
                    Logger.error("evaluate::printDirect");
                    String uri = params.optString("uri");
                    String type = params.optString("type");
                    params.optString("name");
                    // Documents of type "application/pdf" are checked first; every other type goes
                    // straight to picture printing.
                    ImagePrinter imagePrinter = new ImagePrinter();
                    //判断是否为pdf文件
                    if (TextUtils.equals("application/pdf", type)) {
                        int code = FileDownloader.checkFileAccess(uri);//预览前先验证文件属性
                        // A nonzero access code goes back through onUxAccessResult and printing
                        // stops.
                        if (code != 0) {
                            callJs("onUxAccessResult", code);
                            return;
                        } else {
                            String fileExtension = FileUtils.getFileExtension(uri);
                            // Even with a pdf MIME type, the extension must also end in ".pdf";
                            // otherwise only a toast is shown.
                            if (fileExtension.endsWith(".pdf")) {
                                imagePrinter.printDocument(activity, uri);
                            } else {
                                //不支持的文件类型！
                                activity.runOnUiThread(() -> showUnsupportedFileToast());
                            }
                        }
                    } else {
                        // No access check is made for non-pdf types.
                        imagePrinter.printPicture(activity, uri);
                    }
                    break;
                case "startUberAnimation":
                    String uberList = params.optString("text");
                    int totalCount = params.optInt("count");
                    // currentIndex is read from the "duration" key and defaults to -1, while
                    // totalCount comes from "count".
                    int currentIndex = params.optInt("duration", -1);
                    VideoService videoService = (VideoService) ARouter.getInstance()
                            .build("/router_module_video/service_video")
                            .navigation();
                    // The page is told the animation is over when the popup is dismissed.
                    videoService.showUbiSuccessPopup(activity, uberList, totalCount, currentIndex, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            callJs("onUberAnimationOver");
                        }
                    });
                    break;
                case "setPhysicalReturnStatus": // 设置物理返回键是否可点击 1 表示可点击
                    // Defaults to 1, so the back key stays enabled unless enable is given as
                    // another number.
                    int enable = params.optInt("enable", 1);
                    if (windowListener != null) {
                        windowListener.onSetBackKeyEnabled(1 == enable);
                    }
                    break;
                case "getDeviceInfo":   //获取设备信息
                    String brand = Build.BRAND;
                    String model = Build.MODEL;
                    String os = "android";
                    String sdk = String.valueOf(Build.VERSION.SDK_INT);
                    // Width and height joined with "*", for example "1080*2340".
                    String pixel = String.valueOf(ScreenUtils.getScreenWidth(activity)) + "*" + String.valueOf(ScreenUtils.getScreenHeight(activity));
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("brand", brand);
                    deviceInfo.put("model", model);
                    deviceInfo.put("os", os);
                    deviceInfo.put("sdk", sdk);
                    deviceInfo.put("pixel", pixel);
                    callJs("onUxDeviceInfo", deviceInfo);
                    break;
                case "getFileProperties":  //获取文件属性
                    // An empty resolved path is reported as -1 with "", otherwise as 0 with the
                    // path.
                    String fPath = FilePathResolver.resolve(params.optString("filePath"));

                    if (TextUtils.isEmpty(fPath)) {
                        //失败
                        callJs("onUxFileResult", -1, "");
                    } else {
                        callJs("onUxFileResult", 0, fPath);
                    }
                    break;
                case "refreshUberInfo": //uber信息刷新
                    UserService userService = (UserService) ARouter.getInstance()
                            .build("/router_module_login/service_login")
                            .navigation();
                    userService.refreshUberInfo();
                    break;
                case "canUse":
                    // The name to test comes from "data"; the reply is 1 when JsBridgeWhitelist
                    // allows it, else 0.
                    String method1 = params.optString("data");
                    //是否在白名单内
                    callJs("onUxCanUse", method1, JsBridgeWhitelist.getInstance().isMethodAllowed(method1) ? 1 : 0);
                    break;
                case "navigateBack":
                    if (windowListener != null) {
                        // Does nothing without a windowListener.
                        windowListener.onBack();
                    }
                    break;
                default:
                    // Unknown names send no reply, so the page cannot tell them from handled calls
                    // that do not reply.
                    Logger.warn("unknown js-sdk api.");
            }
        } catch (JSONException e) {
            // Only JSONException is caught; other exceptions from a case propagate out of
            // postMessage.
            e.printStackTrace();
        }
    }

    /**
     * Opens the path for viewing via ACTION_VIEW rather than saving a copy.
     */
    private void saveImage(String imagePath) {
        SystemBrowserHelper.open(activity, Intent.ACTION_VIEW, imagePath);
    }

    /**
     * Reuses one LanvatiaManager but calls init again each time, installing a new engine callback.
     */
    private void initEvaluate() {
        if (evaluator == null) {
            evaluator = new LanvatiaManager();
        }
        evaluator.init(new EvalEngineCallBack() {
            @Override
            public void engineResult(String result, String type) {
                Logger.debug("evaluate::onUxEvaluateEngineResult:" + result + " " + type);
                // Engine results go to the page with their type string.
                callJs("onUxEvaluateEngineResult", result, type);
            }
        });
    }

    /**
     * Does nothing when setEvaluateAuth has not run, and no reply is sent in that case.
     */
    private void startEvaluate(JSONObject params) {
        if (evaluator != null) {
            evaluator.startEvaluat(activity, params, new EvalResultCallBack() {
                @Override
                public void getEvalResult(JSONObject result) {
                    Logger.debug("evaluate::onUxEvaluateResult" + result);
                    try {
                        // The result JSON is URL-encoded as UTF-8 before sending, so spaces become
                        // "+" and quotes become percent escapes.
                        String body = URLEncoder.encode(String.valueOf(result), "UTF-8");
                        callJs("onUxEvaluateResult", body);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A no-op before setEvaluateAuth.
     */
    private void stopEvaluate() {
        if (evaluator != null) {
            evaluator.stopEvaluat();
        }
    }

    /**
     * isShowTip is passed through; progress, success and failure are reported to the page, while
     * start and pause are not.
     */
    private void startDownload(String uri, String fileName, int isShowTip) {
        FileDownloader.download(activity, uri, fileName, isShowTip, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(long receivedBytes, long totalBytes) {
                // Both byte counts are sent as they are, so the page computes the percentage
                // itself.
                callJs("onUxDownloadProgress", receivedBytes, totalBytes);
            }

            @Override
            public void onSuccess(String filePath) { //下载成功
                // Single quotes are backslash-escaped, so "a'b.pdf" becomes "a\'b.pdf" before
                // reaching the page.
                if (filePath.contains("'")) {
                    filePath = filePath.replace("'", "\\'");
                }
                callJs("onUxDownloadSuccess", filePath);
            }

            @Override
            public void onFail(String error) {
                // The error text goes to the page unchanged.
                callJs("onUxDownloadFail", error);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                //已暂停
            }
        });
    }

    // ------------------------------------------------------------------ //
    //  Native → JS → Lifecycle 与工具方法
    // ------------------------------------------------------------------

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * Static so the lambda in printDirect can call it without capturing state.
     */
    private static void showUnsupportedFileToast() {
        ToastUtils.show("不支持的文件类型！");
    }

    /**
     * Active recordings are stopped when the page pauses, unless isScreenOff reports true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (audioRecorder != null) {
            //录音的时候，屏幕息屏，继续录音
            if (isScreenOff()) {
                Logger.info("进入息屏模式, 录音继续...");
            } else {
                // Passes true, unlike the false from stopRecord.
                audioRecorder.stop(true);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    /**
     * Resets the static playback speed first, so the next page starts at 1x no matter what
     * playVoiceSetRate set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // 播放速度重置为默认1倍速
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1f;
        if (voicePlayer != null) {
            voicePlayer.stop();
            // The voice player also stops its service; the music player is only stopped.
            voicePlayer.stopForService();
        }
        if (bgmPlayer != null) {
            bgmPlayer.stop();
        }
        // Cancels every request on the shared ApiClient, not only those made through this bridge.
        ApiClient.getInstance().cancelAll();
        if (evaluator != null) {
            evaluator.cancelEvaluat();
            // Any running evaluation is cancelled before the engine is destroyed.
            evaluator.destoryEvaluat();
        }
    }

    /**
     * 判断顶层 Activity 是否与当前 Activity 一致，一致时暂停页面不停止录音
     */
    public boolean isScreenOff() {
        // Compares the top activity's name with the current one, trimmed; when they match, onPause
        // keeps recording.
        try {
            return Utils.getTopActivityName().equals(Utils.getCurrentActivityName().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a null name, yields false, so onPause then stops the recording.
        return false;
    }

    /**
     * The host activity must call this so the share library receives its result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 转交分享 SDK 处理回调
        com.valrivel.umeng.ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * platform is a string code. "5" goes to the class-group share, and every other value goes to
     * the general share helper.
     */
    public void share(String platform, ShareExtra extra) {
        // The class-group path reports '0' on success and '-1' on failure, with no cancel case.
        if (platform.equals("5")) {
            ShareHelper.shareToClassGroup(activity, extra, new ShareHelper.ShareCallback() {
                @Override
                public void onShareSuccess() {
                    webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','0')");
                }

                @Override
                public void onShareFailure() {
                    webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','-1')");
                }
            });
        } else {
            // The content is filled from ShareExtra; the link field holds the platform code and
            // the icon field holds the share type.
            ShareUtils.ShareContent content = new ShareUtils.ShareContent(activity);
            content.setLink(String.valueOf(platform));
            content.setTargetUrl(extra.getPageUrl());
            content.setIconUrl(String.valueOf(extra.getType()));
            content.setThumbUrl(extra.getIconUrl());
            content.setTitle(extra.getSharetitle());
            content.setDescription(extra.getDesc());
            // Each outcome reports through onUxSharedReq with the platform name the callback
            // returns.
            com.valrivel.umeng.ShareHelper.shareTo(activity, platform, content, new ShareUtils.ShareCallback() {
                @Override
                public void onSuccess(String platform) {
                    Logger.debug("webShare onSucceed" + platform);
                    webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','0')");
                }

                @Override
                public void onCancel(String platform) {
                    Logger.debug("webShare onCancel" + platform);
                    // The toast is posted to the UI thread because the callback thread is not
                    // guaranteed; the JS reply goes out at once.
                    activity.runOnUiThread(() -> showCancelToast());
                    webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','-2')");
                }

                private void showCancelToast() {
                    ToastUtils.show(activity.getString(R.string.web_cancel_share));
                }

                @Override
                public void onFailure(String platform, Throwable throwable) {
                    Logger.debug("webShare onError" + platform);
                    activity.runOnUiThread(() -> showErrorToast(throwable));
                    webView.evaluateJs("javascript:onUxSharedReq('" + platform + "','-1')");
                }

                private void showErrorToast(Throwable throwable) {
                    // An empty exception message shows an empty toast.
                    ToastUtils.show(TextUtils.isEmpty(throwable.getMessage()) ? "" : throwable.getMessage());
                }
            });
        }
    }

    // ------------------------------------------------------------------ //
    //  JS调用+工具
    // ------------------------------------------------------------------ //

    private int toSeconds(int millis) {
        // Integer division truncates, so 1999 becomes 1; zero or negative input gives 0.
        return millis > 0 ? millis / 1000 : 0;
    }

    /**
     * Wraps a failure in UploadResult so the page gets the same shape as a success.
     */
    private void reportUploadFailure(String transactionId, String code, String msg) {
        Logger.warn("uploadFile--onFailure: " + msg);
        UploadResult res = new UploadResult();
        res.setCode(code);
        res.setMsg(msg);
        callJs("onUxUploadResult", transactionId, JsonUtils.toJson(res));
    }

    /**
     * Every argument goes to invokeJs in order, including trailing nulls; nothing is sent while
     * webView is null.
     */
    private void callJs(String method, Object... args) {
        if (webView != null) {
            webView.invokeJs(method, args);
        }
    }

    /**
     * 转义字符串，使其可安全放入 JS 单引号字符串中
     */
    private static String escapeJsString(String value) {
        // Null passes through as null, which would be concatenated as the text "null".
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added later are not doubled; for
        // example, it's becomes it\'s and a newline becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Only "wav" selects WAV; any other value, including empty, gives AMR.
     */
    private RecordConfig.RecordFormat toRecordFormat(String type) {
        return "wav".equals(type) ? RecordConfig.RecordFormat.WAV : RecordConfig.RecordFormat.AMR;
    }

    /**
     * VideoChooseListener
     */
    public class VideoChooseListener implements VideoRecorder.ResultCallback {

        /**
         * Sends the local id of the recorded or picked video.
         */
        @Override
        public void onResult(String localId) {
            callJs("onUxChoosedVideo", localId, null);
        }

        @Override
        public void onCancel() {
            // The cancel sends "" so the page can tell it apart from a real id.
            callJs("onUxChoosedVideo", "", null);  // 用户取消
        }
    }
}
