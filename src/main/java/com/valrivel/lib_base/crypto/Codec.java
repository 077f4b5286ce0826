/*
 * Reads a file's bytes and wraps them in a Base64 data URL whose type comes from the path's
 * extension.
 */
package com.valrivel.lib_base.crypto;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.valrivel.utils.FileUtils;

import java.io.IOException;

/**
 * Turns a page's local image (its localId is the path) into a data URL the page can show.
 */
public class Codec {

    /** "data:image/png;base64,..." for the file, "" when it can't be read. */
    public static String getLocalImage(String localId) {
        try {
            byte[] bytes = FileUtils.readBytes(localId);
            String extension = MimeTypeMap.getFileExtensionFromUrl(localId);
            // An extension with no known MIME type, or no extension at all, falls back to
            // image/jpeg. Example: "/x/a.png" gives image/png.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // NO_WRAP keeps the Base64 on one line, because line breaks would break the data URL.
            return "data:" + (mime == null ? "image/jpeg" : mime) + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            // An unreadable file yields an empty string rather than an exception.
            return "";
        }
    }
}
