/*
 * Saves and reads single values in one private preferences file. The typed SharedPreferences call
 * is chosen from the runtime type of the value on put, and of the default on get. A key should
 * therefore be read with a default of the same type it was written with.
 */
package com.zalnovel.dongdonglive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnovel.dongdonglive.DdApplication;

/**
 * The app's preferences: values are stored and read by the type of the value (or of the default).
 */
public class SPUtils {
    /**
     * Every key of the app lives in this single file name, so keys must not repeat across
     * features.
     */
    private static final String FILE_NAME = "dongdong_data";

    private static SharedPreferences prefs() {
        return DdApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Boolean, Integer, Long and Float keep their type. Anything else, such as a Double, is
        // saved as its String.valueOf text, so a null value is saved as "null".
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
        // apply updates the in-memory copy at once and writes to disk in the background. A get
        // right after this put already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Every other default, null included, reads the key as a string. The default must
        // therefore be a String or null for this cast to succeed.
        return sp.getString(key, (String) defaultValue);
    }
}
