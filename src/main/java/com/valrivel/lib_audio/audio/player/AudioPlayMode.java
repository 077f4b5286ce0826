/*
 * Integer codes for list play modes: loop the whole list, or play one item.
 */
package com.valrivel.lib_audio.audio.player;

public class AudioPlayMode {
    /**
     * 列表全部循环
     */
    public static final int MODE_ALL = 101;

    /**
     * 单个播放
     */
    public static final int MODE_SINGLE = 102;
}
