package com.zalnovel.dongdonglive.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // int数组形成一个JSONObject对象
    public static JSONObject createJSONObject(String[] keys, int[] values) {
        JSONObject meObject = new JSONObject();
        try {
            // values must be at least as long as keys; a repeated key keeps its last value.
            for (int index = 0; index < keys.length; index++) {
                meObject.put(keys[index], values[index]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meObject;
    }


    // String数组形成一个JSONObject对象
    public static JSONObject createJSONObject(String[] keys, String[] values) {
        JSONObject meObject = new JSONObject();
        try {
            // Both arrays are read by the same index, so they pair up by position.
            for (int index = 0; index < keys.length; index++) {
                meObject.put(keys[index], values[index]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meObject;
    }

    /** The object that json holds, or null when json is null, empty or malformed. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
