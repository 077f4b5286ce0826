// Stand-in for the Umeng share SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** A shared image: a URL, a resource, a bitmap or a file. */
public class UMImage extends BaseMediaObject {

    private final Object source;

    public UMImage(Context context, String url) {
        super(url);
        source = url;
    }

    public UMImage(Context context, int resId) {
        super(null);
        source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        source = bitmap;
    }

    public UMImage(Context context, File file) {
        super(file.getPath());
        source = file;
    }
}
