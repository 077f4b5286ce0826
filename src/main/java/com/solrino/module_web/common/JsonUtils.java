/*
 * Wraps org.json reads so that a null container gives a default value (an empty object or array,
 * an empty string, 0 or false) instead of a NullPointerException. Each method checks the container
 * for null, reads with the matching accessor, and logs or prints any caught exception before
 * returning its fallback. The methods are static and share no state.
 */
package com.solrino.module_web.common;

import com.valrivel.lib_log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = "JSONUtils";

    /**
     * 解析jsonarray中的对象
     */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        try {
            // getJSONObject's JSONException (an index out of range or a non-object element) is
            // caught here, and the caller gets an empty JSONObject.
            return array != null ? array.getJSONObject(index) : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * optJSONObject returns null for a missing key or a non-object value, so a non-null object can
     * still give null here. Only a null object gives an empty JSONObject.
     */
    public static JSONObject getJsonObject(JSONObject object, String key) {
        try {
            return object != null ? object.optJSONObject(key) : new JSONObject();
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
            return new JSONObject();
        }
    }

    /**
     * optJSONArray returns null for an out-of-range index or a non-array element, so the
     * empty-array fallback covers only a null array.
     */
    public static JSONArray getJsonArray(JSONArray array, int index) {
        try {
            return array != null ? array.optJSONArray(index) : new JSONArray();
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
            return new JSONArray();
        }
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        try {
            return object != null ? object.optJSONArray(key) : new JSONArray();
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
            return new JSONArray();
        }
    }

    public static String getString(JSONObject jsonobject, String key) {
        String result = "";
        try {
            result = jsonobject != null ? jsonobject.optString(key) : "";
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }

    public static int getInt(JSONObject jsonobject, String key) {
        int result = 0;
        try {
            // optInt converts numbers and numeric strings and truncates them: 3.9 or "3.9" gives
            // 3. A missing or unparsable value gives 0.
            result = jsonobject != null ? jsonobject.optInt(key) : 0;
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }

    public static double getDouble(JSONObject jsonobject, String key) {
        double result = 0;
        try {
            // optDouble gives NaN, not 0, for a missing or non-numeric value, so 0 comes back only
            // for a null object.
            result = jsonobject != null ? jsonobject.optDouble(key) : 0;
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }

    public static boolean getBoolean(JSONObject jsonobject, String key) {
        boolean result = false;
        try {
            result = jsonobject != null ? jsonobject.optBoolean(key) : false;
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }
}
