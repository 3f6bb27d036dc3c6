package com.obletro.stb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (which picks a Test-prefixed Application by name): the host phone
 * gets an IMEI and mounted external storage, as a device has, before the app starts, and lists
 * the app's task with the screen in front as its top activity.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }
}
