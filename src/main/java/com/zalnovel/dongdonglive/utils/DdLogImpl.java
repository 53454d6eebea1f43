package com.zalnovel.dongdonglive.utils;

import android.content.Context;

import com.zalnovel.dongdonglive.model.MySelfInfo;

/**
 * Starts the app's log at the level kept with the cached account (INFO when none is kept).
 */
public class DdLogImpl {

    public static void init(Context context) {
        MySelfInfo.getInstance().getCache(context);
        DdLog.setLogLevel(MySelfInfo.getInstance().getLogLevel());
    }
}
