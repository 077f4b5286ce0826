/*
 * String constants shared by the code that reads call pushes and by the main screen that stores
 * and routes a pending call. Each value is a literal key, so changing one stops reads of extras or
 * preferences written under the old value.
 */
package com.solrino.module_main.constant;

/**
 * The keys of a call push: intent extras of the call channel and the vendor channels, and the
 * preferences the main screen keeps a pending call under.
 */
public class PushKeys {
    /** The pending call, as JSON, kept until the main screen routes it. */
    public static final String KEY_CALL_INFO = "call_info";
    /** Where a start came from ("bypush" when a push started it). */
    public static final String KEY_PUSH_SOURCE = "push_source";
    /** The push's target (e.g. the screen a call leads to). */
    public static final String KEY_PUSH_TARGET = "push_target";
    /** The push's extra data, kept for the called screen. */
    public static final String KEY_PUSH_EXTRA = "push_extra";
    public static final String KEY_CALLER_ID = "caller_id";
    /** The account the call is for. */
    public static final String KEY_CALL_USER = "call_user";
    public static final String KEY_CALL_MODE = "call_mode";
    /** Audio (0) or video (1). */
    public static final String KEY_CALL_KIND = "call_kind";
    public static final String KEY_SCHOOL_ID = "school_id";
}
