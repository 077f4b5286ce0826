/*
 * Fields are filled through setters, and only path has a getter, so type, duration and size can be
 * set on this class but not read back through it.
 */
package com.valrivel.lib_audio.entity;

/**
 * A finished recording as the web bridge hands it on in JSON: its type ("amr", "mp3", "pcm" or
 * "wav"), file path, duration in seconds and size in bytes.
 */
public class AudioRecordResult {
    private String type;
    private String path;
    private long duration;
    private long size;

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
