// Stand-in for Umeng analytics' MobclickAgent: page sessions are only logged (in debug mode), as
// no analytics server can be reached here.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) Log.d(TAG, "session resumed: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        if (debugMode) Log.d(TAG, "session paused: " + context.getClass().getSimpleName());
    }
}
