package com.valrivel.lib_audio.view.audio.playback;

import com.valrivel.lib_audio.entity.AudioPlayBack;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
    /**
     * Returns a new list on each call, in rising order. Each value is exact in binary, so
     * PlayBackPop can match them with ==.
     */
    public static List<AudioPlayBack> getPlayBackData() {
        List<AudioPlayBack> audioPlayBackList = new ArrayList<>();
        AudioPlayBack audioPlayBack1 = new AudioPlayBack();
        audioPlayBack1.setSpeed(0.75f);
        audioPlayBackList.add(audioPlayBack1);
        AudioPlayBack audioPlayBack5 = new AudioPlayBack();
        audioPlayBack5.setSpeed(1f);
        audioPlayBackList.add(audioPlayBack5);
        AudioPlayBack audioPlayBack2 = new AudioPlayBack();
        audioPlayBack2.setSpeed(1.25f);
        audioPlayBackList.add(audioPlayBack2);
        AudioPlayBack audioPlayBack3 = new AudioPlayBack();
        audioPlayBack3.setSpeed(1.5f);
        audioPlayBackList.add(audioPlayBack3);
        AudioPlayBack audioPlayBack4 = new AudioPlayBack();
        audioPlayBack4.setSpeed(2f);
        audioPlayBackList.add(audioPlayBack4);
        return audioPlayBackList;
    }
}
