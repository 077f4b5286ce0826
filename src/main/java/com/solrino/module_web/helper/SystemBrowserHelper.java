/*
 * A single static entry point that tells local files from other URLs by the parsed scheme and
 * hands each to the system.
 */
package com.solrino.module_web.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrino.module_web.R;
import com.valrivel.lib_base.util.FileUtils;
import com.valrivel.utils.ToastUtils;

import java.io.File;

/**
 * Hands an address to the system: a web address to the browser, a file on the device to an app
 * that views its type.
 */
public class SystemBrowserHelper {

    /**
     * @param action   the intent action, {@link Intent#ACTION_VIEW} when empty
     * @param filePath an http(s) or other URL, or a file path (plain or file://)
     */
    public static void open(Activity activity, String action, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Uri uri = Uri.parse(filePath);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            FileUtils.openFile(activity, new File(uri.getScheme() == null ? filePath : uri.getPath()), "");
            return;
        }
        // Any other scheme, such as https or tel, goes to the system with the given action; with
        // no app to handle it, a toast is shown instead.
        Intent intent = new Intent(TextUtils.isEmpty(action) ? Intent.ACTION_VIEW : action, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showRes(R.string.web_browser_missing);
        }
    }
}
