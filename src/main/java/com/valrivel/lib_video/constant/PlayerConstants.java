/*
 * String keys for the player kernel and screen orientation. PlayerConfig's Builder defaults to
 * IjkPlayer and LandScape, and PlayWrapperController compares orientation strings against these
 * values with equals.
 */
package com.valrivel.lib_video.constant;

public class PlayerConstants {

    /**
     * playerKernel
     */
    public static class KERNEL{
        public static final String MediaPlayer = "MediaPlayer";
        public static final String IjkPlayer = "IjkPlayer";
        public static final String ExoPlayer = "ExoPlayer";
    }

    /**
     * 屏幕方向显示
     */
    public static class PLAYER_SCREEN_ORIENTATION {
        public static final String Portrait = "screen_portrait";
        public static final String LandScape = "screen_landscape";
        public static final String Auto = "screen_auto";

    }

}
