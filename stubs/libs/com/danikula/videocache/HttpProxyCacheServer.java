/*
 * Stand-in for AndroidVideoCache's proxy (com.danikula.videocache.HttpProxyCacheServer), written
 * from the app's calls: a small HTTP proxy on 127.0.0.1. The player is handed a proxy URL; the
 * proxy fetches the origin with the injected headers (OkHttp), streams the bytes to the player and
 * writes them to the temporary cache file, which becomes the cache file once the whole body has been
 * read. A cached URL is served from disk (getProxyUrl then hands out the file itself), and the cache
 * is kept under its size limit by deleting the least recently used files.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * AndroidVideoCache's proxy also offers shutdown, but this one has none, so its server socket and
 * daemon threads stay open for the life of the process.
 */
public class HttpProxyCacheServer {
    private static final String HOST = "127.0.0.1";
    private static final Pattern RANGE = Pattern.compile("^range:\\s*bytes=(\\d*)-", Pattern.CASE_INSENSITIVE);

    private final File cacheRoot;
    private final HeaderInjector headerInjector;
    private final long maxCacheSize;
    private final OkHttpClient client = new OkHttpClient();
    private final ServerSocket serverSocket;
    private final ExecutorService socketProcessor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "video-cache-client");
        thread.setDaemon(true);
        return thread;
    });
    /** One lock per origin URL, so a URL is downloaded into its temporary file once at a time. */
    private final Map<String, Object> downloads = new HashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        headerInjector = builder.headerInjector;
        maxCacheSize = builder.maxCacheSize;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread waitThread = new Thread(this::waitForRequests, "video-cache-proxy");
        waitThread.setDaemon(true);
        waitThread.start();
    }

    /** The URL the player should open: the cache file once the URL is cached, else the proxy's. */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cacheFile).toString();
        }
        // AndroidVideoCache first pings its proxy and hands back the original URL when the proxy
        // does not answer, whereas this one always hands out the proxy URL for an uncached file.
        try {
            return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    /** The file a URL is cached in: the MD5 of the URL with the URL's extension. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, fileName(url));
    }

    /** The file a URL is written to while it is being downloaded. */
    public File getTempCacheFile(String url) {
        return new File(cacheRoot, fileName(url) + ".download");
    }

    private void waitForRequests() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socketProcessor.submit(() -> processSocket(socket));
            } catch (IOException e) {
                // accept fails only once the socket is closed; the loop then ends
            }
        }
    }

    private void processSocket(Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            String[] requestLine = readLine(in).split(" ");
            long offset = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                Matcher range = RANGE.matcher(line);
                if (range.find() && !range.group(1).isEmpty()) {
                    offset = Long.parseLong(range.group(1));
                }
            }
            String url = URLDecoder.decode(requestLine[1].substring(1), "UTF-8");
            File cacheFile = getCacheFile(url);
            if (!cacheFile.exists() && offset == 0) {
                // A second request for the same uncached URL waits here until the first download
                // ends, then reads the cache file. AndroidVideoCache instead lets several clients
                // read one shared download as its bytes arrive.
                synchronized (lockFor(url)) {
                    if (!cacheFile.exists()) {
                        fetchAndCache(url, out);
                        return;
                    }
                }
            }
            if (cacheFile.exists()) {
                serveFile(cacheFile, offset, out);
            } else {
                // A seek before the URL is cached whole goes to the origin and is not cached.
                forward(url, offset, out);
            }
        } catch (IOException | RuntimeException e) {
            // the player went away or the origin failed: the connection just ends
        }
    }

    private Object lockFor(String url) {
        synchronized (downloads) {
            Object lock = downloads.get(url);
            if (lock == null) {
                lock = new Object();
                downloads.put(url, lock);
            }
            return lock;
        }
    }

    /** Streams the origin's body to the player and into the temporary file, kept once complete. */
    private void fetchAndCache(String url, OutputStream out) throws IOException {
        try (Response response = client.newCall(originRequest(url, 0)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                writeStatus(out, response.code(), response.message());
                return;
            }
            long length = body.contentLength();
            writeHeaders(out, contentType(response, url), length, 0, length);
            File temp = getTempCacheFile(url);
            boolean playerGone = false;
            try (InputStream source = body.byteStream(); OutputStream file = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int read = source.read(buffer); read != -1; read = source.read(buffer)) {
                    file.write(buffer, 0, read);
                    if (!playerGone) {
                        try {
                            out.write(buffer, 0, read);
                        } catch (IOException e) {
                            // the download goes on to fill the cache
                            playerGone = true;
                        }
                    }
                }
            } catch (IOException e) {
                // A broken download loses its temporary file here. AndroidVideoCache keeps the
                // partial .download file and continues from it on a later request.
                temp.delete();
                throw e;
            }
            if ((length < 0 || temp.length() == length) && temp.renameTo(getCacheFile(url))) {
                trimCache();
            } else {
                temp.delete();
            }
            if (!playerGone) {
                out.flush();
            }
        }
    }

    private void forward(String url, long offset, OutputStream out) throws IOException {
        try (Response response = client.newCall(originRequest(url, offset)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                writeStatus(out, response.code(), response.message());
                return;
            }
            long length = body.contentLength();
            long total = response.code() == 206 ? totalOf(response.header("Content-Range")) : length;
            long start = response.code() == 206 ? offset : 0;
            writeHeaders(out, contentType(response, url), length, start, total);
            copy(body.byteStream(), out);
        }
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        long total = file.length();
        writeHeaders(out, guessType(file.getName()), total - offset, offset, total);
        try (InputStream in = new FileInputStream(file)) {
            in.skip(offset);
            copy(in, out);
        }
    }

    private Request originRequest(String url, long offset) {
        Request.Builder request = new Request.Builder().url(url);
        Map<String, String> headers = headerInjector.addHeaders(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        return request.build();
    }

    /** Deletes the least recently used cache files while the cache is over its size. */
    private void trimCache() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; i < files.length && size > maxCacheSize; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                size -= length;
            }
        }
    }

    private static void writeStatus(OutputStream out, int code, String message) throws IOException {
        out.write(("HTTP/1.1 " + code + " " + message + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** The answer's head: 200 for a whole body, 206 with its range for a body from an offset. */
    private static void writeHeaders(OutputStream out, String type, long length, long offset, long total) throws IOException {
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (offset > 0 && total >= 0) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        head.append("Content-Type: ").append(type).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static long totalOf(String contentRange) {
        int slash = contentRange == null ? -1 : contentRange.lastIndexOf('/');
        return slash < 0 || contentRange.endsWith("*") ? -1 : Long.parseLong(contentRange.substring(slash + 1).trim());
    }

    private static String contentType(Response response, String url) {
        String type = response.header("Content-Type");
        return type != null ? type : guessType(Uri.parse(url).getPath());
    }

    private static String guessType(String name) {
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            extension = path.substring(dot);
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private HeaderInjector headerInjector = url -> Collections.emptyMap();
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        }

        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
