package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Tencent XG push SDK (not served): the device token. One token is made for the
 * device on its first registration and kept in the SDK's own preferences.
 */
public class XGPushConfig {

    private static final String PREFS = "xg_push_config";
    private static final String KEY_TOKEN = "token";

    /** The device token, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** The device token, made and saved on first use. */
    static String obtainToken(Context context) {
        String token = getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
