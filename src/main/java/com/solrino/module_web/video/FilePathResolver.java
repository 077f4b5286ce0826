/*
 * Maps a page's path or file: URI to an absolute path, or "" unless it names an existing regular
 * file.
 */
package com.solrino.module_web.video;

import android.net.Uri;

import java.io.File;

/**
 * The local file a page names (a path or a file:// URI): its absolute path, "" when no such file
 * exists.
 */
public class FilePathResolver {

    public static String resolve(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        String path = filePath.startsWith("file:") ? Uri.parse(filePath).getPath() : filePath;
        File file = new File(path);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
