package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu mobile statistics SDK (not served): there is no statistics server, so
 * every call does nothing.
 */
public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
