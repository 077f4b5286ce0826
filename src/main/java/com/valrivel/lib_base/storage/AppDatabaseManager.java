package com.valrivel.lib_base.storage;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * The app's local database of the signed-in user's data.
 */
public class AppDatabaseManager {
    static final String NAME = "uxin.db";

    /** Drops the user's data. */
    public static void clear() {
        BaseApplication.getInstance().deleteDatabase(NAME);
    }
}
