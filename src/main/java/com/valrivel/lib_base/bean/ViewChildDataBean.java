/*
 * Read-only holder of one me-page item, with neither setters nor a constructor taking values.
 * Fields the config leaves out are null, so comparisons on id or type should put the constant
 * first.
 */
package com.valrivel.lib_base.bean;

/**
 * One item of the me page as the UI config gives it: its id ("uber", "score" and "class" show the
 * user's uber, score and class beside the title), title and icon (a drawable name), and what it
 * opens: with type "fragment" the path is a fragment class shown in the container screen, else the
 * path is a route; either gets the param as the argument "param".
 */
public class ViewChildDataBean {
    private String id;
    private String title;
    private String icon;
    private String path;
    private String param;
    /**
     * Only an exact "fragment" selects the container screen; any other value, null included, makes
     * path a route.
     */
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public String getParam() {
        return param;
    }

    public String getType() {
        return type;
    }
}
