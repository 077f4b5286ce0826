/*
 * Stand-in for AndroidVideoCache's storage helper (com.danikula.videocache.StorageUtils), written
 * from the app's calls: deletes the proxy's cache files.
 */
package com.danikula.videocache;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** Deletes the files directly in the folder; false if one of them stays. */
    public static boolean deleteFiles(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Deletes a file or a folder with its contents; true once nothing is left at the path. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        String[] children = file.list();
        if (children != null) {
            for (String child : children) {
                deleteFile(new File(file, child).getPath());
            }
        }
        return !file.exists() || file.delete();
    }
}
