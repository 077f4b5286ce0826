/*
 * Keeps one static OnInternalListener for the whole process; PlayWrapperController reads it to
 * report play time and skips reporting while it is null.
 */
package com.valrivel.lib_video.listener;

public class VideoInternalHold {
    public static OnInternalListener onInternalListener;

    public static OnInternalListener getOnInternalListener() {
        return onInternalListener;
    }

    public static void setOnInternalListener(OnInternalListener onInternalListener) {
        VideoInternalHold.onInternalListener = onInternalListener;
    }
}
