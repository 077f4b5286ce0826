/*
 * Opens the PictureSelector camera to record a video, or its gallery to pick one. Each returned
 * LocalMedia becomes a JSON string with type, size, path, duration in seconds and a saved cover
 * image, and that string goes to the ResultCallback given at construction. Both flows read an
 * optional time value as a length limit. Both choose the path in the same order: cut path,
 * compressed path, Android Q copy, real path, a path resolved from the Uri on Q and above, then
 * the raw path. getVideoCover makes the cover from a thumbnail, falls back to a frame from
 * MediaMetadataRetriever, and saves it as a JPEG. The Activity is used to open the selector, to
 * resolve paths and to find the save directory, so it must stay usable until results arrive.
 */
package com.solrino.module_web.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraType;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.valrivel.lib_base.glide.GlideImageEngine;
import com.valrivel.lib_web.util.ImageUtils;
import com.valrivel.lib_log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecorder {

    Activity activity;
    private final VideoRecorder.ResultCallback callback;


    /**
     * Neither argument is checked here; a null callback would fail only when the first result or
     * cancel arrives.
     */
    public VideoRecorder(Activity activity, VideoRecorder.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void recordVideo(JSONObject params) {
        // optString gives "" when time is absent, which sets a 300-second recording limit. Any
        // other value goes through Integer.parseInt, so a value such as "30.5" throws
        // NumberFormatException before the camera opens.
        String time_val = params.optString("time");
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideImageEngine.getInstance())// 外部传入图片加载引擎
                .isUseCustomCamera(false)
                .isCompress(true)
                .isAndroidQTransform(true)
                .recordVideoSecond(TextUtils.isEmpty(time_val) ? 300 : Integer.parseInt(time_val))
                .setButtonFeatures(CustomCameraType.BUTTON_STATE_ONLY_RECORDER)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The callback's onResult is called once per returned item, so a result with several
                        // items reaches the callback several times.
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            // This reduces to media.isCompressed(), because the second term also
                            // requires isCompressed().
                            boolean compressed = media.isCompressed() || (media.isCut() && media.isCompressed());
                            // A cut item that is not compressed takes its cut path. A compressed
                            // item takes its compressed path, even if it was cut. Otherwise the
                            // first non-empty value of the Android Q copy and the real path is
                            // used.
                            String path;
                            // 裁剪过
                            if (media.isCut() && !media.isCompressed()) {
                                // 取裁剪后路径
                                path = media.getCutPath();
                            } else if (compressed) {
                                // 取压缩路径
                                path = media.getCompressPath();
                            } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                path = media.getAndroidQToPath();
                            } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                path = media.getRealPath();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // AndroidQ 特有的获取真实路径的方式
                                path = PictureFileUtils.getPath(activity, Uri.parse(media.getPath()));
                            } else {
                                // Below Android Q, with no copy path and no real path, the
                                // selector's raw path is passed on as it is.
                                path = media.getPath();
                            }
                            final JSONObject videoObj = new JSONObject();
                            try {
                                videoObj.put("type", "mp4");
                                videoObj.put("size", media.getSize());
                                videoObj.put("path", path);
                                // The cast applies to getDuration() before the division, so the
                                // milliseconds are divided as an int and the fraction is dropped:
                                // 125900 ms gives 125.
                                videoObj.put("time", (int) media.getDuration() / 1000);
                                // If path or the cover is null, JSONObject.put removes that key,
                                // so the JSON then lacks the field instead of holding null. Each
                                // result costs a thumbnail decode and a file write before the
                                // callback is called.
                                videoObj.put("cover", getVideoCover(path));
                                callback.onResult(videoObj.toString());
                                Logger.log("recordVideo onResult-->" + videoObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reporting "" keeps one onResult call per item, even when
                                // building the JSON fails.
                                callback.onResult("");
                                String error_info = "";
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    error_info = e.getMessage();
                                }
                                Logger.log("recordVideo Exception-->" + error_info);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling produces only onCancel, never onResult.
                        callback.onCancel();
                        Logger.log("recordVideo onCancel");
                    }
                });
    }

    public void pickVideo(JSONObject params) {
        // As in recordVideo, an absent time gives "" and a non-integer value throws from parseInt.
        String time_val = params.optString("time");

        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideImageEngine.getInstance())
                .videoMaxSecond(TextUtils.isEmpty(time_val) ? 301 : Integer.parseInt(time_val) + 1)
                .isAndroidQTransform(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            boolean compressed = media.isCompressed() || (media.isCut() && media.isCompressed());
                            String path;
                            // 裁剪过
                            if (media.isCut() && !media.isCompressed()) {
                                // 取裁剪后路径
                                path = media.getCutPath();
                            } else if (compressed) {
                                // 取压缩路径
                                path = media.getCompressPath();
                            } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                path = media.getAndroidQToPath();
                            } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                path = media.getRealPath();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // AndroidQ 特有的获取真实路径的方式
                                path = PictureFileUtils.getPath(activity, Uri.parse(media.getPath()));
                            } else {
                                path = media.getPath();
                            }
                            final JSONObject videoObj = new JSONObject();
                            try {
                                videoObj.put("type", "mp4");
                                videoObj.put("size", media.getSize());
                                videoObj.put("path", path);

                                videoObj.put("time", (int) media.getDuration() / 1000);
                                videoObj.put("cover", getVideoCover(path));
                                callback.onResult(videoObj.toString());
                                // The log text reuses the recordVideo label, so pick results
                                // appear under that name in the logs.
                                Logger.log("recordVideo onResult-->" + videoObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResult("");
                                String error_info = "";
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    error_info = e.getMessage();
                                }
                                Logger.log("recordVideo Exception-->" + error_info);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                        Logger.log("recordVideo onCancel");
                    }
                });
    }

    public String getVideoCover(String videoPath) {

        // createVideoThumbnail returns null when it cannot read the file, and a null result sends
        // control to the retriever fallback below.
        Bitmap media_bm = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (media_bm == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoPath);
                // getFrameAtTime with no argument lets the retriever choose a frame, and it can
                // also return null.
                media_bm = mmr.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // release runs in finally, so the retriever is freed even after a failed
                // setDataSource. It is wrapped because release is declared to throw IOException.
                try { mmr.release(); } catch (java.io.IOException ignored) { }
            }
        }
        //保存
        return ImageUtils.saveBitmap(media_bm, ImageUtils.getSaveDir(activity), ImageUtils.newFileName() + ".jpg");
    }

    /**
     * onResult receives either the JSON string or "" when building it failed; onCancel signals
     * that the picker was cancelled.
     */
    public interface ResultCallback {
        void onCancel();

        void onResult(String result);
    }
}
