/*
 * Draws letter avatars: a colour is picked from a fixed palette by the trimmed text's hash, then
 * the first character is centred on it in white.
 */
package com.valrivel.lib_base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Bitmaps drawn by the app itself.
 */
public class BitmapUtils {
    /** Background colours of the text placeholders; a text always gets the same one. */
    private static final int[] COLORS = {0xFF5B8FF9, 0xFF5AD8A6, 0xFFF6BD16, 0xFFE8684A, 0xFF6DC8EC, 0xFF9270CA};

    /**
     * A square placeholder of the given edge (pixels): the text's first character, white, on a
     * colour chosen by the text.
     */
    public static Bitmap createBitmap(Context context, String text, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String content = text == null ? "" : text.trim();
        // The remainder lies between -5 and 5, so Math.abs gives an index from 0 to 5; e.g. a hash
        // of -7 gives -1, which is index 1. Null or empty text hashes to 0, gets the first colour
        // and no letter.
        canvas.drawColor(COLORS[Math.abs(content.hashCode() % COLORS.length)]);
        if (!TextUtils.isEmpty(content)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.45f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their mean puts the glyphs'
            // vertical middle on the centre line; a size of 100 gives a text size of 45.
            float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
            // Taking one code point rather than one char keeps a surrogate pair, such as an emoji,
            // whole.
            canvas.drawText(content.substring(0, content.offsetByCodePoints(0, 1)), size / 2f, baseline, paint);
        }
        return bitmap;
    }
}
