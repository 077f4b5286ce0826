/*
 * A plain bean whose fields change only through its setters; index is kept as a String, and
 * selected starts false. Because the item travels inside an intent as a Serializable, every field
 * is written along with it, and any field added must be serializable as well.
 */
package com.valrivel.lib_audio.entity;

import java.io.Serializable;

/**
 * One item of a play list: its id (index), title and the URL or file path to play. Sent to the
 * play service inside the command intent, so it is Serializable.
 */
public class AudioPlayItem implements Serializable {
    private String index;
    private String title;
    private String url;
    /** Marks the playing item in the play list popup. */
    private boolean selected;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
