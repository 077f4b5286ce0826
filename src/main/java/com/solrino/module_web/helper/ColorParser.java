/*
 * Turns a hex color string, with or without a leading #, into an ARGB int, returning -1 for empty
 * or unparseable input.
 */
package com.solrino.module_web.helper;

import android.text.TextUtils;

public class ColorParser {
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)){
            return -1;
        }
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        try {
            long hex = Long.parseLong(color.substring(1), 16);
            // Six digits get full alpha: ff0000 becomes 0xFFFF0000.
            if (color.length() == 7) {
                hex |= 0xffffffffff000000L;
            } else if (color.length() == 9) {
                // #RRGGBBAA -> AARRGGBB
                hex = (hex << 24) | (hex >> 8);
            }
            return (int) hex;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
