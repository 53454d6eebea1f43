/*
 * Provides isEmpty, which is true for a null or zero-length string, through TextUtils.
 */
package com.zalnovel.dongdonglive.utils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
