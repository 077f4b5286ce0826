/*
 * Builds form-type multipart bodies from a field map and files, wrapping each file part so that
 * its bytes are counted by a FileUploadProgressListener as they are written. createFileBody takes
 * the listener from its caller. createFilesBody makes one listener for the summed length of all
 * its files. Each file part takes its length when it is built.
 */
package com.valrivel.common.network.api;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Source;

/**
 * Builds multipart/form-data upload bodies: each map entry becomes a form field and each file a
 * part ("file" for one, "files" for several) whose bytes are reported to a progress listener.
 */
public class MultipartBodyBuilder {

    private MultipartBodyBuilder() {
    }

    public static MultipartBody createFileBody(File file, Map<String, String> params,
                                               FileUploadProgressListener listener) {
        MultipartBody.Builder builder = formBuilder(params);
        // The part's filename is the file's own name, and its media type comes from the name's
        // extension.
        builder.addFormDataPart("file", file.getName(), new ProgressRequestBody(fileBody(file), listener));
        return builder.build();
    }

    public static MultipartBody createFilesBody(List<File> files, Map<String, String> params,
                                                UploadObserver<?> observer) {
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // One listener for all files, so the percentage covers the whole request.
        FileUploadProgressListener listener = new FileUploadProgressListener(total, observer);
        MultipartBody.Builder builder = formBuilder(params);
        for (File file : files) {
            builder.addFormDataPart("files", file.getName(), new ProgressRequestBody(fileBody(file), listener));
        }
        return builder.build();
    }

    private static MultipartBody.Builder formBuilder(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field. Fields follow the map's iteration order.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder;
    }

    /**
     * The file as it is now: its length is taken once and exactly that many bytes are sent, so a
     * file that grows meanwhile (the day's log) does not break the request's length.
     */
    private static RequestBody fileBody(File file) {
        // Guessed from the extension, e.g. "photo.png" gives image/png. Unknown names fall back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        long length = file.length();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The file is opened anew on each writeTo, so a retried request sends it again
                // from the start.
                try (Source source = Okio.source(file)) {
                    // Writes exactly length bytes: Okio throws EOFException if the file ends
                    // sooner, and bytes appended later are left out.
                    sink.write(source, length);
                }
            }
        };
    }

    /**
     * Passes the wrapped body through and tells the listener how many bytes each write carried.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final FileUploadProgressListener listener;

        ProgressRequestBody(RequestBody delegate, FileUploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Delegated so that the multipart body can still report its total length.
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Without a listener the bytes go straight through and are not counted.
            if (listener == null) {
                delegate.writeTo(sink);
                return;
            }
            // The buffer hands whole segments to the forwarding sink, so counts arrive in chunks
            // rather than once per write by the delegate.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counted only after super.write returns, so only bytes already passed on are
                    // reported.
                    listener.onBytesWritten(byteCount);
                }
            });
            delegate.writeTo(counting);
            // Bytes still held in the buffer would reach neither the sink nor the count without
            // this flush.
            counting.flush();
        }
    }
}
