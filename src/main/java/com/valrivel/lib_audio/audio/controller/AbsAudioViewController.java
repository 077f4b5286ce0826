/*
 * Declares the operations an audio view uses to drive playback of a list of items, where the
 * implementation keeps a current item id and a loop mode and the navigation, seek and play calls
 * act on that current item. Extending LifecycleObserver lets subclasses react to lifecycle events
 * through annotated methods.
 */
package com.valrivel.lib_audio.audio.controller;

import androidx.lifecycle.LifecycleObserver;

import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioSourceData;

import java.util.List;

/**
 * Only abstract methods are declared, so all state, such as the item list, current id and loop
 * mode, lives in subclasses.
 */
public abstract class AbsAudioViewController implements LifecycleObserver{

    /**
     * 开始播放
     */
    public abstract void startPlay(AudioSourceData data);
    /**
     * 获取播放项列表
     */
    public abstract List<AudioPlayItem> getPlayItemList();
    /**
     * 设置当前播放id
     */
    public abstract void setCurrentResId(String resId);
    /**
     * 获取当前播放项id
     */
    public abstract String getCurrentResId();
    /**
     * 切换为列表循环模式
     */
    public abstract void switch2ModeAll();
    /**
     * 切换为单项循环播放
     */
    public abstract void switch2ModeSingle();
    /**
     * 播放下一个音频文件
     */
    public abstract void playNext();
    /**
     * 播放上一个音频文件
     */
    public abstract void playPre();

    /**
     * 播放回顾音频文件
     */
    public abstract void playBack();

    /**
     * 获取当前播放模式
     */
    public abstract int getCurrentMode();

    /**
     * 控制器是否可见
     */
    public abstract void setVisibility(boolean visible);
    /**
     * 获取当前播放的链接
     */
    public abstract String getCurrentUrl();
    /**
     * 获取当前播放的标题
     */
    public abstract String getCurrentTitle();
    /**
     * 拖动播放进度
     */
    public abstract void seekTo(int duration);
    /**
     * 播放
     */
    public abstract void playAudio(int type);
}
