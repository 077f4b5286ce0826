/*
 * Picks, and creates if needed, the directory where downloads are stored, trying external app
 * storage first.
 */
package com.valrivel.common.network.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files are kept.
 */
public class DownloadDirUtils {

    private DownloadDirUtils() {
    }

    /**
     * The app's download directory (created if missing): its external files' Download directory,
     * or "download" in its internal files when there is no external storage. Both are private to
     * the app; other apps see a file only through the app's FileProvider.
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available, and the internal
        // folder is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
