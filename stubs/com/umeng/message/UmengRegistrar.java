package com.umeng.message;

import android.content.Context;

/** Stand-in for the Umeng push SDK (not served). There is no push server: the device token, "" until the device is registered. */
public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
