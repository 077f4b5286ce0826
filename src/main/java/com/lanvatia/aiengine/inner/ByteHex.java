/*
 * Gathers the static byte and file helpers the engine layer shares, with no state of their own.
 * Native buffers are read as UTF-8 text cut at the first zero byte, and digests become lowercase
 * hex. Resource zips are checked by the MD5 of the asset and unpacked into a fresh directory while
 * progress is reported. Small files, such as a stored digest, are written and read back as trimmed
 * UTF-8 text.
 */
package com.lanvatia.aiengine.inner;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Bytes and files for the SDK: zero-terminated native buffers, hex, small text files, and the
 * resource assets (zip archives) that AssetExtractor unpacks.
 */
public class ByteHex {
    /**
     * Every text conversion here, in both directions, uses this one charset, so whatever writeFile
     * stores, readFile decodes the same way.
     */
    public static final Charset charset = Charset.forName("UTF-8");

    /**
     * Called on the thread running extractFile, with values that never decrease, because the byte
     * count only grows and is capped at 1.
     */
    public interface ProgressListener {
        /**
         * @param progress [0.0, 1.0]
         */
        void onProgress(float progress);
    }

    /** The length of the zero-terminated text in buffer, at most max. */
    public static int findLength(byte[] buffer, int max) {
        // A max beyond the array is clamped to its length. A negative max skips the loop and is
        // returned unchanged, which is why the two-argument bytesToString checks length first.
        // Example: {'a','b',0,'c'} with max 4 gives 2, and with max 1 gives 1.
        int end = Math.min(max, buffer.length);
        for (int i = 0; i < end; i++) {
            if (buffer[i] == 0) {
                return i;
            }
        }
        return end;
    }

    public static String bytesToString(byte[] buffer) {
        return new String(buffer, 0, findLength(buffer, buffer.length), charset);
    }

    /** The text of the first length bytes (up to a zero); a negative length gives "". */
    public static String bytesToString(byte[] buffer, int length) {
        // The guard also turns a length of 0 into the empty string; without it, a negative length
        // would make the String constructor throw.
        return length <= 0 ? "" : new String(buffer, 0, findLength(buffer, length), charset);
    }

    public static String toHex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(length, bytes.length); i++) {
            // Masking with 0xff turns the signed byte into 0..255, so it prints as two digits;
            // e.g. bytes {0x0a, -1} give "0aff". A length past the end of the array is clamped.
            hex.append(String.format("%02x", bytes[i] & 0xff));
        }
        return hex.toString();
    }

    /** An asset's directory: its file name without the extension, e.g. "res/eval.zip" gives "eval". */
    public static String toDirName(String assetPath) {
        // The path is trimmed first so surrounding spaces cannot hide the last slash. A path
        // without a slash keeps its whole name, because lastIndexOf gives -1.
        String name = assetPath.trim();
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A dot at position 0 is not taken as an extension, so ".data" stays ".data", while
        // "a.b.zip" gives "a.b".
        return (dot > 0 ? name.substring(0, dot) : name).trim();
    }

    public static String readAssetMd5(AssetManager assets, String assetPath) throws ExtractException {
        try (InputStream in = assets.open(assetPath)) {
            // The asset is fed to the digest in 8 KB blocks, so an asset of any size fits in
            // memory; the result is 32 lowercase hex characters.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            byte[] digest = md5.digest();
            return toHex(digest, digest.length);
        } catch (IOException e) {
            throw new ExtractException("asset read fail: " + assetPath, e);
        } catch (NoSuchAlgorithmException e) {
            throw new ExtractException("md5 unavailable", e);
        }
    }

    /**
     * Unpacks the zip asset into targetDir, replacing what was there; progress follows the bytes
     * of the asset read so far.
     */
    public static void extractFile(AssetManager assets, String assetPath, File targetDir, final ProgressListener listener)
            throws ExtractException {
        // Whatever targetDir held is removed first, so files left from an older archive never mix
        // with the new ones.
        deleteRecursive(targetDir);
        // mkdirs also returns false when the directory still exists because the delete failed, so
        // a leftover directory stops the unpack here.
        if (!targetDir.mkdirs()) {
            throw new ExtractException("create directory fail: " + targetDir);
        }
        // The asset is opened a second time just to count its bytes, because the stream below
        // gives no length; progress is measured against this archive size.
        final long total = assetSize(assets, assetPath);
        try (InputStream raw = assets.open(assetPath);
             ZipInputStream zip = new ZipInputStream(new FilterInputStream(raw) {
                 long done;

                 @Override
                 public int read(byte[] b, int off, int len) throws IOException {
                     int read = super.read(b, off, len);
                     // With a total of 0 no fraction is sent here, and the listener then sees only
                     // the final 1.
                     if (read > 0 && listener != null && total > 0) {
                         done += read;
                         listener.onProgress(Math.min(1f, (float) done / total));
                     }
                     return read;
                 }
             })) {
            // The separator is appended so that the prefix test below does not treat a sibling
            // such as "evalX" as lying inside "eval".
            String root = targetDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                // An entry whose name resolves outside targetDir, for example through "../", ends
                // the unpack with an error; files already written stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new ExtractException("invalid entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, because a zip need not list directory
                // entries before the files inside them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // zip.read returns -1 at the end of the current entry, so this loop copies one
                    // entry and the outer loop then moves to the next.
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            throw new ExtractException("unzip fail: " + assetPath + ": " + e.getMessage(), e);
        }
        // Reached only after every entry was written, since each failure above throws. This call
        // makes the listener always end at 1, even when no fraction was reported.
        if (listener != null) {
            listener.onProgress(1);
        }
    }

    private static long assetSize(AssetManager assets, String assetPath) throws ExtractException {
        try (InputStream in = assets.open(assetPath)) {
            long size = 0;
            long skipped;
            // Counts by skipping in 8 KB steps and stops at the first skip of 0, which the stream
            // returns at its end.
            while ((skipped = in.skip(8192)) > 0) {
                size += skipped;
            }
            return size;
        } catch (IOException e) {
            throw new ExtractException("asset read fail: " + assetPath, e);
        }
    }

    public static void writeMd5(File file, String md5) throws IOException {
        writeFile(file, md5);
    }

    public static void writeFile(File file, String text) throws IOException {
        // Opening without append truncates the file, so afterwards it holds only this text.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
        }
    }

    /** The file's text, trimmed. */
    public static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            // The trim drops trailing newlines and spaces, so a digest stored with a line break
            // still equals the one readAssetMd5 computes.
            return new String(bytes.toByteArray(), charset).trim();
        }
    }

    public static String readFileText(File file) throws IOException {
        return readFile(file);
    }

    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Delete results are ignored, so a file that cannot be removed is left without notice.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
