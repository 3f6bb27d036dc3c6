package com.obletro.stb;

import android.content.Context;
import android.telephony.TelephonyManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (which picks a Test-prefixed Application by name): the host phone
 * gets an IMEI, as a device has, before the app starts.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        super.onCreate();
    }
}
