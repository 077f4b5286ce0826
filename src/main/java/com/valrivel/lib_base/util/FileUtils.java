/*
 * Hands a local file to another app's viewer. openFile checks the file, builds a URI that suits
 * the Android version, gets the MIME type from getMimeType and starts the view intent, turning
 * failures into toasts.
 */
package com.valrivel.lib_base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.valrivel.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * Files on the device shown by other apps.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Opens the file in an app that views its type: an ACTION_VIEW intent with the file's MIME
     * type and a read grant. From Android 7 on the file goes out as a content URI of the app's
     * FileProvider (authority "&lt;package&gt;.fileprovider"; a file:// URI would be refused there),
     * before that as a file URI. {@code fileType} is a MIME type or a file extension; empty, the
     * file name's extension is used. A missing file, or no app for the type, is told in a toast.
     */
    public static void openFile(Context context, File file, String fileType) {
        // Directories and paths that don't exist both end here, before any URI is built.
        if (file == null || !file.isFile()) {
            ToastUtils.show("文件不存在");
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws IllegalArgumentException for a file outside the provider's
            // configured paths; nothing catches it here, so it reaches the caller.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file, fileType));
        // The read grant lets the viewer open the content URI, and the new-task flag lets a
        // context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("没有可以打开该文件的应用");
        }
    }

    /** The MIME type for a MIME type or extension, else for the file's extension; the wildcard type if unknown. */
    private static String getMimeType(File file, String fileType) {
        // "PDF" and ".pdf" both end up as "pdf" and map to application/pdf; "image/png" contains a
        // slash and comes back unchanged.
        String type = fileType == null ? "" : fileType.trim().toLowerCase(Locale.ROOT);
        if (type.contains("/")) {
            return type;
        }
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        if (TextUtils.isEmpty(type)) {
            // Reached only for an empty type. The extension comes from the file's URI string, so a
            // name without an extension leaves it empty and the result is the wildcard.
            type = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        return mime == null ? "*/*" : mime;
    }
}
