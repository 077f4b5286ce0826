/*
 * Downloads a URL into the app's download directory on a new thread per call, posting every
 * callback except onStart to the main thread. RUNNING links each URL to its in-flight OkHttp call,
 * which is how pauseDownload reaches a download it did not start. A cancelled call makes the
 * worker's read fail, and the catch reports that as a pause rather than a failure.
 */
package com.solrino.module_web.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrivel.common.network.download.DownloadDirUtils;
import com.valrivel.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a page's file into the app's download folder, reporting progress on the main thread;
 * a download paused by its URL stops and reports the pause. Also checks a local file a page asks
 * about.
 */
public class FileDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Keyed by URL: starting the same URL twice replaces the first entry, so a pause then cancels
     * only the later call.
     */
    private static final Map<String, Call> RUNNING = new ConcurrentHashMap<>();

    public interface DownloadCallback {
        void onProgress(long receivedBytes, long totalBytes);

        void onSuccess(String filePath);

        void onFail(String error);

        void onStart();

        void onPause();
    }

    /** 0 when the file exists and can be read, 1 when there is no such file, 2 when it can't be read. */
    public static int checkFileAccess(String filePath) {
        String path = FilePathResolver.resolve(filePath);
        // resolve returns "" for a null or empty input, a missing path or a directory, so all of
        // these give 1.
        if (path.isEmpty()) {
            return 1;
        }
        return new File(path).canRead() ? 0 : 2;
    }

    public static void pauseDownload(String url) {
        Call call = RUNNING.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    public static void download(Activity activity, String url, String fileName, int isShowTip, DownloadCallback callback) {
        // FileOutputStream without append truncates, so an existing file of this name is
        // overwritten.
        File target = new File(DownloadDirUtils.getDownloadDir(activity), fileName);
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        RUNNING.put(url, call);
        callback.onStart();
        new Thread(() -> {
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server gives no length, and that value reaches
                // onProgress unchanged.
                long total = response.body().contentLength();
                long received = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        received += n;
                        long done = received;
                        // One post per read of up to 8192 bytes. done copies received because the
                        // lambda needs a final value.
                        MAIN.post(() -> callback.onProgress(done, total));
                    }
                }
                RUNNING.remove(url);
                MAIN.post(() -> {
                    if (isShowTip == 1) {
                        ToastUtils.show("下载完成");
                    }
                    callback.onSuccess(target.getAbsolutePath());
                });
            } catch (IOException e) {
                RUNNING.remove(url);
                MAIN.post(() -> {
                    // A cancel from pauseDownload surfaces as an IOException, so isCanceled tells
                    // a pause from a real failure. A 404 response, for example, fails with "HTTP
                    // 404".
                    if (call.isCanceled()) {
                        callback.onPause();
                    } else {
                        callback.onFail(e.getMessage());
                    }
                });
            }
        }).start();
    }
}
