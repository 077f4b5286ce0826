/*
 * Treats a null or empty type, or one exact resource type string, as the default.
 */
package com.solrino.module_web.helper;

import android.text.TextUtils;

public class ResourceFilter {

    public static boolean isDefaultResource(String resourceType) {
        return TextUtils.isEmpty(resourceType) || resourceType.equals("nrmsui_resourceapl_mobile");
    }
}
