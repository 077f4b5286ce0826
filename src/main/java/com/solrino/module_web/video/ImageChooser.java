/*
 * Opens PictureSelector's camera or album for images, using GlideImageEngine as the image loader.
 * The page's count, sizeType and sourceType set the limit, compression and source. On return, each
 * chosen image's best available path goes to the callback, one call per image; a cancel calls
 * onImageCancel.
 */
package com.solrino.module_web.video;

import android.app.Activity;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.valrivel.lib_base.glide.GlideImageEngine;

import java.util.List;

import org.json.JSONObject;

/**
 * Picks images for a page through PictureSelector: the camera when the page's sourceType is only
 * "camera", else the album, at most "count" of them. Each chosen image's path goes to the callback.
 */
public class ImageChooser {
    private final Activity activity;
    private final ImageChooseCallback callback;

    public interface ImageChooseCallback {
        void onImageChosen(String path);

        void onImageCancel();
    }

    public ImageChooser(Activity activity, ImageChooseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void choose(JSONObject params) {
        String sourceType = params.optString("sourceType");
        // A plain text match: "camera" opens the camera, while "album,camera", "album" or an empty
        // value open the album.
        boolean camera = !TextUtils.isEmpty(sourceType) && sourceType.contains("camera") && !sourceType.contains("album");
        // count is raised to 1 when it is missing or below 1. Compression is on only when sizeType
        // is exactly "compressed".
        PictureSelector selector = PictureSelector.create(activity);
        (camera ? selector.openCamera(PictureMimeType.ofImage()) : selector.openGallery(PictureMimeType.ofImage()))
                .imageEngine(GlideImageEngine.getInstance())
                .maxSelectNum(Math.max(1, params.optInt("count", 1)))
                .isCompress("compressed".equals(params.optString("sizeType")))
                .isAndroidQTransform(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            // The preference order is the compressed file, then the Android Q
                            // copy, then the real path, then the raw path.
                            String path = media.isCompressed() ? media.getCompressPath()
                                    : !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath()
                                    : !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
                            callback.onImageChosen(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onImageCancel();
                    }
                });
    }
}
