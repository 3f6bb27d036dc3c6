/*
 * Writes info and error messages to Android's log under one tag.
 */
package com.renmenex.ycommon.utils;

import android.util.Log;

/**
 * 公共库日志
 */
public class LogUtils {

    private static final String TAG = "ycommon";

    public static void i(String msg) {
        Log.i(TAG, msg + "");
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }
}
