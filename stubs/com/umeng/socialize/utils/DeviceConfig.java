package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK (not served): the application context, set once the SDK is
 * first used (UMShareAPI.get); null before that.
 */
public class DeviceConfig {

    public static Context context;
}
