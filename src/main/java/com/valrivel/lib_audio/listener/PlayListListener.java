/*
 * Callback asked to play a list, given the AudioView and its view controller.
 */
package com.valrivel.lib_audio.listener;

import com.valrivel.lib_audio.audio.controller.AbsAudioViewController;
import com.valrivel.lib_audio.view.audio.AudioView;

public interface PlayListListener {
    void playList(AudioView audioView, AbsAudioViewController audioViewController);
}
