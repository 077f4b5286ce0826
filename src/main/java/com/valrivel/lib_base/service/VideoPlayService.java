package com.valrivel.lib_base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Playback control provider for pausing, resuming and releasing the current player.
 */
public interface VideoPlayService extends IProvider {
    void pause();

    void resume();

    void release();
}
