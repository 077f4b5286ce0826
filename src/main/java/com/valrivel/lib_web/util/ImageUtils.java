/*
 * Picks a folder for saved pictures, names files by the current time and writes bitmaps there as
 * JPEG. getSaveDir and newFileName supply the dir and name arguments of saveBitmap. saveBitmap
 * uses the name exactly as given, so the caller appends any extension.
 */
package com.valrivel.lib_web.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.valrivel.lib_log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the images that web pages make (video covers, pictures) in the app's pictures folder.
 */
public class ImageUtils {

    /** The app's pictures folder (external if there is one), created if missing. */
    public static String getSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable; a folder of the
            // same name under the internal files dir is used instead.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A failed mkdirs is only logged and the path is still returned. A later write into it
        // then fails in saveBitmap, which reports it as "".
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn("cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /** A new file name (no extension) from the current time, e.g. "20240501_093015_120". */
    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Writes the bitmap as a JPEG; its path, or "" when there is no bitmap or it cannot be written. */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. Try-with-resources closes the stream before the path is handed
            // back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("cannot save " + file + ": " + e);
            return "";
        }
    }
}
