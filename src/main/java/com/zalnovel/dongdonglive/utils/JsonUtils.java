package com.zalnovel.dongdonglive.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // int数组形成一个JSONObject对象
    public static JSONObject createJSONObject(String[] s, int[] reponseNum) {
        JSONObject meObject = new JSONObject();
        try {
            // user must be at least as long as s; a repeated key keeps its last value.
            for (int index = 0; index < s.length; index++) {
                meObject.put(s[index], reponseNum[index]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meObject;
    }


    // String数组形成一个JSONObject对象
    public static JSONObject createJSONObject(String[] s, String[] user) {
        JSONObject meObject = new JSONObject();
        try {
            // Both arrays are read by the same index, so they pair up by position.
            for (int index = 0; index < s.length; index++) {
                meObject.put(s[index], user[index]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meObject;
    }
}
