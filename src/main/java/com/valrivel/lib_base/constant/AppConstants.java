/*
 * Shared string constants: two app package names, plus two custom-scheme URI strings, one an area
 * prefix and one a center address.
 */
package com.valrivel.lib_base.constant;

public class AppConstants {
    public static final String TEACHER_PACKAGE = "com.renlavik.uxin.teacher";
    public static final String PARENT_PACKAGE = "com.renlavik.uxin.parent";

    public static final String AREA_SCHEME = "vcom-area://";
    public static final String CENTER_URL = "vcom-center://center_url";
}
