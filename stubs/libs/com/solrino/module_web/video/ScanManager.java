/*
 * Stand-in for the code scanner, which is a camera device that is not here. A scan answers with
 * the content that was last handed to it (the test's, through give), once; with none to give, the
 * scan is cancelled: a scan with a page URL cancels to the listener, the others report the error.
 */
package com.solrino.module_web.video;

import android.app.Activity;

public class ScanManager {
    private static String next;

    public interface ScanCallback {
        void onScanSuccess(String result);

        void onScanError(String err);
    }

    public interface ScanResultListener {
        void onResult(String content);

        void onCancel();
    }

    /** The content the next scan reads. */
    public static void give(String content) {
        next = content;
    }

    private static String take() {
        String content = next;
        next = null;
        return content;
    }

    public void startScan(Activity activity, ScanCallback callback) {
        String content = take();
        if (content != null) {
            callback.onScanSuccess(content);
        } else {
            callback.onScanError("扫码已取消");
        }
    }

    public void startScan(Activity activity, boolean hasUrl, ScanResultListener listener) {
        String content = take();
        if (content != null) {
            listener.onResult(content);
        } else if (hasUrl) {
            listener.onCancel();
        }
    }
}
