/*
 * Converts objects to and from JSON through one shared Gson with default settings.
 */
package com.valrivel.utils;

import com.google.gson.Gson;

/**
 * JSON through one Gson instance.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Takes a reflect Type, e.g. a TypeToken's type, for generic targets such as List<Foo> that a
     * Class cannot express.
     */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }
}
