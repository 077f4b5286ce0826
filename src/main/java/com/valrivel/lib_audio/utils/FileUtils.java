/*
 * Static wrappers over java.io.File for the recorders' files. None of them throws: failures come
 * back as false, as 0, or as a file that may not exist.
 */
package com.valrivel.lib_audio.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * File helpers of the recorders.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        // isFile is false for a directory, so a directory path counts as missing.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The file's length in bytes, 0 when it is missing.
     */
    public static long getFileSize(String path) {
        return isFileExists(path) ? new File(path).length() : 0;
    }

    /**
     * True when the directory exists or was made.
     */
    public static boolean createOrExistsDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs also makes missing parents; false means there is neither an existing directory
        // nor a new one.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A new empty file of the name in the directory (made if missing); an existing one is replaced.
     */
    public static File createFile(String dir, String name) {
        // Its result is not checked; if the directory can't be made, createNewFile throws, the
        // exception is caught, and the file is returned without existing on disk.
        createOrExistsDir(dir);
        File file = new File(dir, name);
        try {
            if (file.exists()) {
                // Deleting first makes the result empty, since createNewFile does nothing when the
                // file exists.
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static void deleteAllFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
