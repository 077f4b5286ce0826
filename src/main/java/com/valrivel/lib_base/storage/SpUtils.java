package com.valrivel.lib_base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * The app's one preferences store.
 */
public class SpUtils {
    private static final String NAME = "uxin_sp";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
