/*
 * A stateless singleton that reads the area id from UserInfoUtils afresh on every call, so the
 * code always follows whichever user is signed in.
 */
package com.valrivel.lib_base.util;

/**
 * The signed-in user's area: its code is the area id the login gave the user ("" before a login).
 */
public class AreaInfoUtils {
    private static final AreaInfoUtils INSTANCE = new AreaInfoUtils();

    private AreaInfoUtils() {
    }

    public static AreaInfoUtils getInstance() {
        return INSTANCE;
    }

    public String getAreaCode() {
        return UserInfoUtils.getAreaId();
    }
}
