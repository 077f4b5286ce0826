/*
 * Reads a whole file, takes the extension of a path and deletes directory trees recursively.
 */
package com.valrivel.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Local file helpers.
 */
public class FileUtils {

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The name's extension with its dot ("a/b.pdf" gives ".pdf"), "" when it has none. */
    public static String getFileExtension(String path) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only the last segment is searched, so "a.b/c" gives "" and "x.tar.gz" gives ".gz".
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable directory, so a plain file skips
        // the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result covers only this file or directory; a child that could not be deleted leaves
        // it non-empty, and this then returns false.
        return file.delete();
    }
}
