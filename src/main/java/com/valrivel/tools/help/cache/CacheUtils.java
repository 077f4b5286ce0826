/*
 * Measures and empties the app's internal and external cache directories, and turns byte counts
 * into short size strings. getTotalCacheSize adds up recursive folder sizes and passes the total
 * to formatFileSize. clearAllCache deletes files recursively through deleteFile. When the
 * write-storage permission is granted, it also asks PictureFileUtils to clear its own cache
 * folders. Every member is static, so no state is shared between calls.
 */
package com.valrivel.tools.help.cache;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while the external storage state equals
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
        // The picture library's cache folders are cleared only if WRITE_EXTERNAL_STORAGE has been
        // granted.
        if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            PictureFileUtils.deleteAllCacheDirFile(context);
        }
    }


    /**
     * Deletes regular files and recurses into directories, but never deletes a directory itself,
     * so the folder tree stays in place. It returns the delete result for a single file and false
     * for null or a directory; results from the recursion are ignored.
     */
    private static boolean deleteFile(File file) {
        if (null != file) {
            if (file.isDirectory()) {
                String[] children = file.list();
                if (null != children) {
                    for (String child : children) {
                        deleteFile(new File(file, child));
                    }
                }
            } else {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 递归计算文件夹的总大小
     */
    private static long getFolderSize(File file) {
        // A null listFiles result gives 0. Any exception, including a null folder, is printed and
        // the sum counted so far is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (null != fileList) {
                for (File child : fileList) {
                    if (child.isDirectory()) {
                        size = size + getFolderSize(child);
                    } else {
                        size = size + child.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Divides by 1024 once per unit and keeps the first unit whose value is at least 1, rounded
     * HALF_UP to two places. For example, 1536 bytes gives 1.5, shown as "1.50KB", and 5242880
     * bytes gives "5.00M". Anything under 1024 bytes returns "0 B".
     */
    public static String formatFileSize(double fileSize) {
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            return "0 B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double,
            // so rounding acts on the digits that would be shown.
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
}
