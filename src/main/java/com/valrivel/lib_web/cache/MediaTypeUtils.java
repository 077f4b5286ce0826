/*
 * Classifies a URL by the extension of its path alone. Query and fragment never count, because
 * only Uri.getPath is read. The app's own sets are checked first and win over the platform's MIME
 * table, which only decides extensions they miss.
 */
package com.valrivel.lib_web.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells what kind of media a URL points at, by the file extension of its path: audio, video or
 * anything else (a page). Extensions not in the app's own lists go by their MIME type.
 */
public class MediaTypeUtils {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "aac", "m4a", "amr", "ogg", "oga", "flac", "wma", "opus", "mid", "midi"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "avi", "mov", "flv", "mkv", "wmv", "webm", "mpeg", "mpg", "ts", "m3u8", "rmvb"));

    /** 1 for audio, 2 for video, 0 for anything else (no extension, a page, a null URL). */
    public static int getMediaType(String url) {
        if (TextUtils.isEmpty(url)) {
            return TYPE_OTHER;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return TYPE_OTHER;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory: in /v1.2/watch the dot is at 3 and
        // the last slash at 5, so the result is other.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return TYPE_OTHER;
        }
        // Locale.ROOT keeps lower-casing the same in every locale; /media/Clip.MP4 gives mp4, so
        // video.
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (AUDIO.contains(extension)) {
            return TYPE_AUDIO;
        }
        if (VIDEO.contains(extension)) {
            return TYPE_VIDEO;
        }
        // An extension the platform doesn't know gives a null MIME type and falls through to
        // other.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null && mimeType.startsWith("audio/")) {
            return TYPE_AUDIO;
        }
        if (mimeType != null && mimeType.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        return TYPE_OTHER;
    }
}
