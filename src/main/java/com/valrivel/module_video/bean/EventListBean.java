/*
 * Holds one event entry as three plain properties with no parsing or checks of its own; a caller
 * fills it and reads it back.
 */
package com.valrivel.module_video.bean;

import org.json.JSONObject;

/**
 * One element of the video screen's "eventList" extra: when it fires (eventType: e_back,
 * e_rtMenu, e_complete), what it shows (viewType) and how (viewStyle, read key by key by the
 * screen).
 */
public class EventListBean {

    private String eventType;
    private String viewType;
    /**
     * Kept as the JSONObject itself, so its keys stay open for the reader to look up.
     */
    private JSONObject viewStyle;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public JSONObject getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(JSONObject viewStyle) {
        this.viewStyle = viewStyle;
    }
}
