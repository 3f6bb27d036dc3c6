package com.obletro.stb;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (which picks a Test-prefixed Application by name): the host phone
 * gets an IMEI and mounted external storage, as a device has, before the app starts.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
