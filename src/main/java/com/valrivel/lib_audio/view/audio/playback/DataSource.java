/*
 * Builds a new list of five speed entries, 0.75, 1, 1.25, 1.5 and 2, in ascending order, on every
 * call.
 */
package com.valrivel.lib_audio.view.audio.playback;

import com.valrivel.lib_audio.entity.AudioPlayBack;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
    /**
     * Because each call returns new objects, selection flags set by PlayBackPop do not carry over;
     * the popup restores the highlight from the stored current speed when it attaches.
     */
    public static List<AudioPlayBack> getPlayBackData() {
        List<AudioPlayBack> audioPlayBackList = new ArrayList<>();
        AudioPlayBack threeQuarterSpeed = new AudioPlayBack();
        threeQuarterSpeed.setSpeed(0.75f);
        audioPlayBackList.add(threeQuarterSpeed);
        AudioPlayBack normalSpeed = new AudioPlayBack();
        normalSpeed.setSpeed(1f);
        audioPlayBackList.add(normalSpeed);
        AudioPlayBack quarterFasterSpeed = new AudioPlayBack();
        quarterFasterSpeed.setSpeed(1.25f);
        audioPlayBackList.add(quarterFasterSpeed);
        AudioPlayBack halfFasterSpeed = new AudioPlayBack();
        halfFasterSpeed.setSpeed(1.5f);
        audioPlayBackList.add(halfFasterSpeed);
        AudioPlayBack doubleSpeed = new AudioPlayBack();
        doubleSpeed.setSpeed(2f);
        audioPlayBackList.add(doubleSpeed);
        return audioPlayBackList;
    }
}
