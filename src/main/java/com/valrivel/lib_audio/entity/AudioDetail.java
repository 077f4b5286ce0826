/*
 * Holds an audio's id, title and url as plain strings that are read and written only through the
 * getters and setters, and all three stay null until set. toString lists the three fields, each in
 * single quotes, so an unset one shows as 'null'.
 */
package com.valrivel.lib_audio.entity;

/**
 * One audio of an {@link AudioSourceData}: its id, title and url, as the page hands them over.
 */
public class AudioDetail {

    // 音频ID
    private String id;
    // 音频标题
    private String title;
    // 音频地址
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AudioDetail{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
