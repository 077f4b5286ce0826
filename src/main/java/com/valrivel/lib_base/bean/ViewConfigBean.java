/*
 * Read-only holder of the tab list from the UI config, where list order is tab order. getData
 * returns the stored list itself, so a caller that changes it changes it for every reader.
 */
package com.valrivel.lib_base.bean;

import java.util.List;

/**
 * The main screen's tabs as the UI config gives them, in order.
 */
public class ViewConfigBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One tab: its id, title and icon, the fragment route it shows with its parameter, its style
     * ("fullscreen" lays the page under the status bar) and whether it needs a signed-in user.
     */
    public static class Data {
        private String id;
        private String title;
        private String icon;
        private String path;
        private String param;
        /**
         * Only "fullscreen" changes the layout; any other value or null keeps the page below the
         * status bar.
         */
        private String style;
        /**
         * A missing flag reads false, so a tab is open to signed-out users unless the config says
         * otherwise.
         */
        private boolean login;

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

        public String getStyle() {
            return style;
        }

        public boolean isLogin() {
            return login;
        }
    }
}
