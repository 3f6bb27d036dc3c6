package com.umeng.common.message;

/**
 * Stand-in for the Umeng SDK's log helper (not served): writes to the Android log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
