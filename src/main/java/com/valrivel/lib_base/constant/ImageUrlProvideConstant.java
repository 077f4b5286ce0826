/*
 * Builds image URLs on the signed-in user's area portal, which is read anew from UserInfoUtils on
 * each call.
 */
package com.valrivel.lib_base.constant;

import com.valrivel.lib_base.util.UserInfoUtils;

/**
 * Addresses of the images the area portal serves.
 */
public class ImageUrlProvideConstant {

    /** The avatar of an account at the given size (pixels) on the user's area portal. */
    public static String getBaseAvaTarUrl(String account, int size) {
        // Example: account "abc" at size 120 gives the portal address followed by
        // "/gw/avatar/abc?size=120". The account is appended as given.
        return UserInfoUtils.getPortalUrl() + "/gw/avatar/" + account + "?size=" + size;
    }

    /** The base that a server image path (such as a chat image's picPath) is appended to: the user's area portal. */
    public static String getBaseImageUrl() {
        return UserInfoUtils.getPortalUrl();
    }
}
