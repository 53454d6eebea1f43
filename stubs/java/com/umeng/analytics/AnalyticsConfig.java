// Stand-in for Umeng analytics' AnalyticsConfig: keeps the install channel the app reports.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
