/*
 * Downloads a URL into a file on a cached thread pool, with one OkHttp client shared by every
 * download. download checks its arguments, claims the URL in the running set, posts
 * onStartDownload and hands fetch to the executor. fetch streams the body into a ".part" file
 * beside the target, posting progress for each buffer, then moves it onto the target name. The
 * worker turns the outcome into one final callback (finish, cancel or fail) and always releases
 * the URL, so the same URL can be downloaded again afterwards.
 */
package com.valrivel.common.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrivel.lib_log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files by URL into a directory, one download per URL at a time, on background
 * threads. The listener hears of it on the main thread. A file is written under a temporary name
 * and renamed when complete, so a file at the target name is always a whole one.
 */
public class DownloadManager {
    /**
     * Built eagerly when the class loads, so getInstance never races to create it.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String PART_SUFFIX = ".part";

    /**
     * Connect gives up after 30 s; the 60 s read timeout counts between reads, so a long but
     * steady download is not cut off.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * URLs being downloaded now; synchronized because download adds on the caller's thread and the
     * workers remove on theirs.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts downloading {@code url} to {@code dir/name} (an existing file there is replaced).
     * Returns false, and tells the listener nothing, when the download cannot start: no URL,
     * directory or name, or the same URL is downloading already. ({@code context} is the
     * caller's; the download needs none of it.)
     */
    public boolean download(Context context, final String url, String dir, String name, final DownloadListener listener) {
        // add returns false when the URL is already present, so a second request for a running URL
        // is refused before anything is posted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name) || !running.add(url)) {
            return false;
        }
        final File target = new File(dir, name);
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // A malformed URL makes the builder throw; the claim is dropped so the URL is not left
            // marked as running.
            running.remove(url);
            return false;
        }
        final Call call = client.newCall(request);
        // Posted before the worker is started, so on the main queue onStartDownload comes ahead of
        // any progress or result.
        main.post(listener::onStartDownload);
        executor.execute(() -> {
            try {
                fetch(call, target, listener);
                main.post(() -> listener.onFinishDownload(url));
            } catch (IOException e) {
                Logger.e("download", url + ": " + e);
                // A canceled Call ends execute or a read with an IOException; isCanceled tells
                // that apart from a real failure, such as a 404 reaching onFail as "HTTP 404".
                if (call.isCanceled()) {
                    main.post(listener::onCancelDownload);
                } else {
                    String reason = e.getMessage();
                    main.post(() -> listener.onFail(reason));
                }
            } finally {
                // In finally, so a RuntimeException thrown from fetch also frees the URL.
                running.remove(url);
            }
        });
        return true;
    }

    private void fetch(Call call, File target, DownloadListener listener) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // e.g. a target of /d/a.apk is written as /d/a.apk.part until it is complete.
        File part = new File(target.getPath() + PART_SUFFIX);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // -1 when the server sends no length; it is passed to onProgress unchanged.
            long total = body.contentLength();
            long written = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    final long progress = written;
                    // One post per buffer of at most 8192 bytes; the count is copied into a final
                    // local because written keeps changing.
                    main.post(() -> listener.onProgress(progress, total));
                }
            }
            // The old target is deleted first because File.renameTo is platform-dependent when the
            // destination exists; either step failing becomes an IOException.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            // Removes the partial file after any failure; after a successful rename no .part file
            // is left, so this does nothing.
            part.delete();
        }
    }
}
