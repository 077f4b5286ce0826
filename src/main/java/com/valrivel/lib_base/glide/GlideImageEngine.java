/*
 * Loads images into Android views through Glide and acts as the picture library's ImageEngine,
 * with one shared instance handed out by getInstance. Each method builds a Glide request from a
 * Context, sets size, crop and placeholder options, and passes the result to an ImageView or a
 * custom target. The two four- and five-argument loadImage overloads decode to a Bitmap and show
 * it either in a plain ImageView or, when the bitmap counts as a long image, in a
 * SubsamplingScaleImageView, hiding the other view. DEFAULT_LISTENER logs failures for the
 * placeholder load and the three-argument loadImage.
 */
package com.valrivel.lib_base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.valrivel.lib_base.R;
import com.valrivel.lib_base.util.BitmapUtils;
import com.valrivel.lib_log.Logger;

import java.io.ByteArrayOutputStream;

public class GlideImageEngine implements ImageEngine {

    /**
     * Lazily creates the single instance. The outer null check skips locking once the instance
     * exists, and the inner check, made under the class lock, stops two threads that both passed
     * the outer check from each creating one.
     */
    public static GlideImageEngine getInstance() {
        if (sInstance == null) {
            synchronized (GlideImageEngine.class) {
                if (sInstance == null) {
                    sInstance = new GlideImageEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an engine.
     */
    private GlideImageEngine() {

    }

    private static GlideImageEngine sInstance = null;

    /**
     * Side length passed to BitmapUtils.createBitmap when the caller gives a height of zero or
     * less.
     */
    private static final int DEFAULT_SIZE = 300;

    /**
     * 设置带占位符的图片
     * @param context  context
     * @param imageView 设置到的ImageView
     * @param url       用于生成占位图的内容
     * @param cornerRadius 圆角半径
     */
    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url,
                                         Object model, Drawable defaultDrawable, boolean dontTransform,
                                         int cornerRadius, int height) {
        // url only feeds the generated placeholder, and the image actually loaded is model.
        // context is used just for that placeholder, while the request itself is bound to
        // imageView's context.
        RequestOptions requestOptions = new RequestOptions();
        // The caller's drawable is the placeholder only while url is empty. A non-empty url
        // replaces it below with the generated bitmap.
        requestOptions.placeholder(defaultDrawable);
        if (!TextUtils.isEmpty(url)) {

            // A height of 120 gives a 120 size, while a height of 0 or -1 falls back to 300.
            int size = height <= 0 ? DEFAULT_SIZE : height ;
            Bitmap bitmap = BitmapUtils.createBitmap(context, url, size);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100 , bos);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);

            // The generated bitmap serves as both error and placeholder, so a failed load keeps
            // showing it. With an empty url, no error drawable is set at all.
            requestOptions.error(bitmapDrawable);
            requestOptions.placeholder(bitmapDrawable);
        }

        // When dontTransform is true, cornerRadius is ignored, because the round-corner transform
        // is added only in the else branch.
        if (dontTransform) {
            requestOptions.dontTransform();
        } else {
            requestOptions
                    .centerCrop()
                    .transform(new RoundCornerTransform(cornerRadius));
        }

        // The request is bound to the ImageView's context rather than the context parameter.
        Glide.with(imageView.getContext())
                .load(model)
                .apply(requestOptions)
                .listener(DEFAULT_LISTENER)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Plain drawable load with no placeholder or size limits. Failures reach DEFAULT_LISTENER
        // and are logged.
        Glide.with(context)
                .load(url)
                .listener(DEFAULT_LISTENER)
                .into(imageView);
    }

    /**
     * The five-argument overload reports loading progress through completeCallback, which may be
     * null. The plain ImageView and longImageView are both touched on success, so both must be
     * non-null.
     */
    @Override
    public void loadImage(final Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView,
                          final OnImageCompleteCallback completeCallback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The super call keeps ImageViewTarget's default handling of the
                        // placeholder before the loading indicator is shown.
                        super.onLoadStarted(placeholder);
                        if (completeCallback != null) {
                            completeCallback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        // On failure, the loading indicator is hidden so it does not stay up. No
                        // bitmap is set, so only what super shows remains.
                        super.onLoadFailed(placeholder);
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                        if (resource != null) {
                            // MediaUtils.isLongImg judges from width and height alone. Exactly one
                            // of the two views is left visible.
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                // Double-tap zoom runs for 100 ms, the minimum scale is
                                // center-crop, and the starting state centers on source point
                                // (0,0) with no rotation.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Same view switching as the callback overload, but without onLoadStarted or onLoadFailed
     * overrides, so ImageViewTarget's defaults handle the loading and failure drawables.
     */
    public void loadImage(final Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // As in the callback overload, cachedBitmap keeps the view from
                                // recycling a bitmap that Glide still holds.
                                longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0),
                                        SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载相册目录封面
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 显示图片控件
     */
    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // Folder cover: override(180, 180) combined with sizeMultiplier(0.5f) asks for about a
        // 90×90 bitmap. It is center-cropped, with the picture placeholder shown while loading.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded bitmap is wrapped in a RoundedBitmapDrawable with an 8-pixel
                        // corner radius instead of being set directly.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Requests a GIF resource without a listener, so failures here are not logged.
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid thumbnail: a 200×200 center crop with the picture placeholder. No listener is
        // attached.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * This listener is shared by every request that attaches it. Both callbacks return false, so
     * Glide still runs its normal error-drawable and resource-setting steps after this code.
     */
    public static RequestListener<Drawable> DEFAULT_LISTENER = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The message includes the failed model, such as the url string, in square brackets.
            Logger.e("[" + model + "] load failed: " + e.getLocalizedMessage());
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                         boolean isFirstResource) {
            // Returning false lets the target receive the drawable as usual.
            return false;
        }
    };
}
