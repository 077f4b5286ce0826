/*
 * Read-only result of a contact search, filled from the server's answer. It has no setters, and
 * parent entries reuse the same type inside the list.
 */
package com.solrino.contact.bean;

import java.util.List;

/**
 * A contact found by a search: a user's account, name and type. A row of type "4" (a student)
 * stands for the parents linked to it, listed in {@link #getParentOrgUserList()}.
 */
public class ContactUser {
    private String username;
    private String realName;
    /**
     * Kept as a string, such as "4", not as a number.
     */
    private String userType;
    private List<ContactUser> parentOrgUserList;

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserType() {
        return userType;
    }

    public List<ContactUser> getParentOrgUserList() {
        return parentOrgUserList;
    }
}
