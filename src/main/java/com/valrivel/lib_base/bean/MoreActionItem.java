/*
 * A mutable menu entry filled through setters. extra and stat are kept as raw org.json objects and
 * are not parsed, so readers pull their own keys and must allow for null when an element had none.
 * The string fields are also stored as given, with no defaults.
 */
package com.valrivel.lib_base.bean;

import org.json.JSONObject;

/**
 * One entry of a page's "more" menu, built from an element of a "moreAction" JSON array: id,
 * title, icons, action type and url, plus the optional extra (share data) and stat (analytics
 * event) objects.
 */
public class MoreActionItem {

    private String id;
    private String title;
    private String icon;
    /**
     * A second icon next to icon; this class does not choose which of the two is shown.
     */
    private String icon_black;
    /**
     * type and url are plain strings, and nothing here maps a type to an action.
     */
    private String type;
    private String url;
    private JSONObject extra;
    private JSONObject stat;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_black() {
        return icon_black;
    }

    public void setIcon_black(String icon_black) {
        this.icon_black = icon_black;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public JSONObject getStat() {
        return stat;
    }

    public void setStat(JSONObject stat) {
        this.stat = stat;
    }
}
