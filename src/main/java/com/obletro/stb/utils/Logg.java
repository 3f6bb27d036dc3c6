/*
 * Thin wrappers over android.util.Log that tag messages "stb", or "stb-" plus a caller tag in the
 * two-argument d.
 */
package com.obletro.stb.utils;

import android.util.Log;

/**
 * 项目工具类，log日志
 * @ClassName Logg.java
 */
public class Logg {
    private static final boolean DEBUG = true;
    private static final String TAG = "stb";

    public static void d(String TAG, String msg) {
        // Appending "" turns a null message into the text "null" before it reaches Log.
        Log.d("stb-" + TAG, msg + "");
    }

    public static void i(String msg) {
        Log.i(Logg.TAG, msg + "");
    }

    public static void d(String msg) {
        Log.d(TAG, msg + "");
    }

    public static void w(String msg) {
        Log.w(TAG, msg + "");
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");

    }

    public static void e(Throwable e, String msg) {
        Log.e(TAG, msg + "", e);
    }
}
