/*
 * Sends content to the Android print framework in two ways. printDocument hands a URL to
 * WebPrintAdapter under a color print job. printPicture decodes the launcher icon as a header and
 * footer, loads the URL as a bitmap with Glide, and once it arrives prints the three images
 * stacked vertically and fitted to the page. stackBitmaps and scaleBitmap do the stacking,
 * resizing the header and footer to the center image's width.
 */
package com.solrino.module_web.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.print.PrintAttributes;
import android.print.PrintManager;

import androidx.print.PrintHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrino.module_web.R;
import com.solrino.module_web.adapter.WebPrintAdapter;

public class ImagePrinter {
    /**
     * Set by printPicture before the Glide load starts and read later in onResourceReady, so a
     * newer call overwrites them for any load still pending.
     */
    private Bitmap headerBitmap;
    private Bitmap footerBitmap;

    public void printDocument(Context context,String url) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder printAttributes = new PrintAttributes.Builder();
        printAttributes.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

        // The job is named "document print"; WebPrintAdapter produces the pages from the URL.
        printManager.print("document print", new WebPrintAdapter(context,url), printAttributes.build());

    }

    public void printPicture(Context context,String url) {
        headerBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        footerBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    // Runs only when Glide delivers the bitmap; a failed load prints nothing,
                    // since no failure handler is overridden.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        PrintHelper printHelper=new PrintHelper(context);
                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        printHelper.printBitmap("picture print", stackBitmaps(headerBitmap, resource, footerBitmap));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });


    }

    /**
     * The output width is always the center image's width; its height is the sum of the three
     * parts after the header and footer are resized.
     */
    public Bitmap stackBitmaps(Bitmap header, Bitmap center, Bitmap footer) {
        Bitmap result;

        // 获取中间图片的宽度
        int imageWidth = center.getWidth();

        // 检查头部和底部图片的宽度是否与中间图片一致
        if (header.getWidth() == imageWidth && footer.getWidth() == imageWidth) {
            // 如果宽度一致，直接拼接
            // When the widths already match, no scaling is needed and the heights simply add.
            int resultHeight = header.getHeight() + center.getHeight() + footer.getHeight();

            // 创建结果Bitmap
            result = Bitmap.createBitmap(imageWidth, resultHeight, Bitmap.Config.ARGB_8888);

            // 在结果Bitmap上绘制头部、中间和底部图片
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(header, 0f, 0f, null);
            canvas.drawBitmap(center, 0f, header.getHeight(), null); // 中间图片绘制在头部图片下方
            canvas.drawBitmap(footer, 0f, header.getHeight() + center.getHeight(), null); // 底部图片绘制在中间图片下方
        } else {
            // 如果宽度不一致，按比例缩放后进行拼接

            // 计算合适的头部和底部图片的高度，使其与中间图片的宽度一致
            int headerHeight = header.getHeight() * imageWidth / header.getWidth();
            // Heights keep the aspect ratio: a 48x48 header over a 1080-wide center gives
            // 48*1080/48 = 1080. The product is taken before the integer division, which
            // truncates.
            int footerHeight = footer.getHeight() * imageWidth / footer.getWidth();

            // 计算结果Bitmap的总高度
            int resultHeight = headerHeight + center.getHeight() + footerHeight;

            // 创建结果Bitmap
            result = Bitmap.createBitmap(imageWidth, resultHeight, Bitmap.Config.ARGB_8888);

            // 在结果Bitmap上绘制头部、中间和底部图片
            Canvas canvas = new Canvas(result);

            // 缩放并绘制头部图片
            Bitmap scaledHeader = scaleBitmap(header, imageWidth, headerHeight);
            canvas.drawBitmap(scaledHeader, 0f, 0f, null);

            canvas.drawBitmap(center, 0f, headerHeight, null); // 中间图片绘制在头部图片下方

            // 缩放并绘制底部图片
            Bitmap scaledFooter = scaleBitmap(footer, imageWidth, footerHeight);
            canvas.drawBitmap(scaledFooter, 0f, headerHeight + center.getHeight(), null); // 底部图片绘制在中间图片下方
        }

        return result;
    }

    /**
     * Scales by separate x and y factors, so the result is exactly width by height even when the
     * aspect ratio changes; the true flag turns on bitmap filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // 计算缩放比例
        float scaleWidth = ((float) width) / bitmap.getWidth();
        float scaleHeight = ((float) height) / bitmap.getHeight();

        // 创建一个 Matrix 对象用于图片缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 生成按比例缩放后的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
