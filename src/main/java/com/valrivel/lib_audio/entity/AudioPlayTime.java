/*
 * A mutable record with no logic of its own: every field is set from outside through its setter,
 * and the int fields read 0 until then.
 */
package com.valrivel.lib_audio.entity;

/**
 * Play statistics of one item of the play list, kept by the play service and reported by the web
 * bridge: seconds played (one per timer tick), the item's total and current position in
 * milliseconds, and playEnd 1 once it played to the end.
 */
public class AudioPlayTime {
    private String id;
    private String url;
    /**
     * Counted in seconds, unlike totalTime and currentTime, which hold milliseconds.
     */
    private int playTime;
    private int totalTime;
    private int currentTime;
    /**
     * An int rather than a boolean, so it reads 0 until something sets it to 1.
     */
    private int playEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getPlayEnd() {
        return playEnd;
    }

    public void setPlayEnd(int playEnd) {
        this.playEnd = playEnd;
    }
}
