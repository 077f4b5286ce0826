package com.valrivel.permission;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions a feature asks for together.
 */
public class PermissionGroups {

    /** Taking a photo. */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Recording a video: camera and microphone. */
    public static final String[] CAMERA_VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Recording audio. */
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

    /**
     * Reading the device's images and videos: the media permissions from Android 13 on, the
     * external storage before.
     */
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
