/*
 * Has only getters. data stays null when the answer has no list, and each DataBean's two strings
 * stay null when their values are absent.
 */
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

    /** One child: its account and real name. */
    public static class DataBean {
        private String username;
        private String realname;

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }
    }
}
