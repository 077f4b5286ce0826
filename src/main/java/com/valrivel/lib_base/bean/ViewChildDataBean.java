package com.valrivel.lib_base.bean;

/**
 * One item of the me page as the UI config gives it: its title and the route or page it opens.
 */
public class ViewChildDataBean {
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
