/*
 * Stand-in for the image editing library, whose interactive editor is not here. Editing keeps the
 * picture as it is: the image at the given local path or file URI is written to a new file in the
 * app's cache, which the callback gets, as an edit that the user confirms without changes would.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageEditor {

    public interface Callback {
        void onSuccess(File file);

        void onError(String msg);
    }

    public static void edit(Activity activity, Uri uri, boolean save, Callback callback) {
        String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
        if (path == null || !new File(path).isFile()) {
            callback.onError("不能编辑该图片：" + uri);
            return;
        }
        File edited = new File(activity.getCacheDir(), "edit_" + System.currentTimeMillis() + "_" + new File(path).getName());
        try {
            Files.copy(new File(path).toPath(), edited.toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onSuccess(edited);
        } catch (IOException e) {
            callback.onError(e.getMessage());
        }
    }
}
