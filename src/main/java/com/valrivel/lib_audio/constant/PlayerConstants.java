package com.valrivel.lib_audio.constant;

/**
 * Player settings shared by the audio views, the web bridge and AudioPlayService: the speed the
 * next prepared item plays at, and whether the next play command replays the current item from
 * where it is.
 */
public class PlayerConstants {

    /**
     * Set before a play command to replay from the current position (for a new speed); the
     * service clears it once read.
     */
    public static boolean IS_PLAY_BACK = false;

    /**
     * Playback speed applied when an item is prepared: 1.0 is normal, 2.0 double.
     */
    public static float CURRENT_PLAYBACK_SPEED = 1.0f;
}
