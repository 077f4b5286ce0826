/*
 * Static helpers over one private SharedPreferences file, fetched from the application on every
 * call. Writes use apply, which updates memory at once and saves to disk in the background.
 */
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

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    /** Stores a value by its type: text, boolean, int, long or float. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Types are checked in this order and matched by boxed type. A Double or a null falls
        // through to the string branch and is stored as its text, with null stored as "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reading a key with a getter for a different type than it was stored with makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
