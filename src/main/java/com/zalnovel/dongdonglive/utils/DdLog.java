package com.zalnovel.dongdonglive.utils;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log the messages at or above the chosen level. OFF writes
 * nothing; each later level adds more detail.
 */
public class DdLog {

    public enum DdLogLevel {
        OFF,
        ERROR,
        WARN,
        DEBUG,
        INFO
    }

    private static DdLogLevel level = DdLogLevel.INFO;

    public static void setLogLevel(DdLogLevel newLevel) {
        level = newLevel;
    }

    public static void i(String tag, String msg) {
        if (level.compareTo(DdLogLevel.INFO) >= 0) Log.i(tag, msg);
    }
}
