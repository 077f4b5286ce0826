/*
 * Data holder for an audio source: a play id, a list of AudioDetail entries, and the last play
 * time stored as a string. The fields are public and can also be reached through getters and
 * setters. toString prints all three, and the list appears through its own toString.
 */
package com.valrivel.lib_audio.entity;

import java.util.List;

public class AudioSourceData {

    // 音频ID
    public String playId;

    /* 音频数据 */
    public List<AudioDetail> source;

    public String lastPlayTime;

    @Override
    public String toString() {
        return "AudioSourceData{" +
                "playId='" + playId + '\'' +
                ", source=" + source +
                ", lastPlayTime='" + lastPlayTime + '\'' +
                '}';
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public List<AudioDetail> getSource() {
        return source;
    }

    public void setSource(List<AudioDetail> source) {
        this.source = source;
    }

    public String getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(String lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}
