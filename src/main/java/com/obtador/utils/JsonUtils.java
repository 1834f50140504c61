package com.obtador.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient readers over org.json: a missing key gives an empty or zero value instead of an
 * exception.
 */
public class JsonUtils {

    /**
     * Returns null when the text is not a JSON object.
     */
    public static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Never null: "" for a missing or null value, the JSON text for an object or array value.
     */
    public static String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * 0 when missing or not a number.
     */
    public static long getLong(JSONObject json, String key) {
        return json.optLong(key);
    }

    /**
     * 0 when missing or not a number; numeric strings are read too.
     */
    public static double getDouble(JSONObject json, String key) {
        return json.optDouble(key, 0);
    }

    /**
     * Null when the key is missing or does not hold an array.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    /**
     * Null when the key is missing or does not hold an object.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /**
     * Null when the index is out of range or does not hold an object.
     */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array.optJSONObject(index);
    }

    /**
     * Flat key to text map of an object, in the object's key order.
     */
    public static Map<String, String> parseMap(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, getString(json, key));
        }
        return map;
    }
}
