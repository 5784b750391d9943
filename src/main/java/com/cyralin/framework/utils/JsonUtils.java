package com.cyralin.framework.utils;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtils {

    /** The value under key as text, or "" when the key is missing. */
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }
}
