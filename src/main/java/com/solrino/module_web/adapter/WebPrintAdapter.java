/*
 * Serves the print framework a file's bytes unchanged. onLayout names the job after the last path
 * segment of url, and onWrite resolves url to a file path and streams that file into the
 * descriptor the framework supplies. The framework calls onLayout before onWrite, and the two
 * share only url.
 */
package com.solrino.module_web.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.solrino.module_web.video.FilePathResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a local PDF as it is: its bytes are copied to the print system's file.
 */
public class WebPrintAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final String url;

    public WebPrintAdapter(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is answered with onLayoutCancelled instead of a finished layout, and
        // nothing more is reported for this request.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The page count is left unset, so the framework sees it as unknown; true reports the
        // layout as changed on every call.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(new File(url).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(FilePathResolver.resolve(url));
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            // Copies in 8192-byte chunks until read returns -1; a 20,000-byte file takes reads of
            // 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // All pages are reported whatever ranges were asked for, since the whole file was
            // written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A failed open, read or write reaches the framework only as the exception's message.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
