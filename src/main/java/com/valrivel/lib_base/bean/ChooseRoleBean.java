package com.valrivel.lib_base.bean;

import java.util.List;

/**
 * The roles (children) a parent account can switch to.
 */
public class ChooseRoleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One child. */
    public static class DataBean {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
