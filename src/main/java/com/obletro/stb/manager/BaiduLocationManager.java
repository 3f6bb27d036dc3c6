package com.obletro.stb.manager;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * Location for the older screens (MyApplication.bdLocationManager): the position comes from the
 * app's LocationManager.
 */
public class BaiduLocationManager {

    private final Context context;

    public BaiduLocationManager(Context context) {
        this.context = context;
    }

    /** The located position, or null if not located yet. */
    public BDLocation getLocation() {
        return LocationManager.get().getLocation();
    }

    /** A screen that asked is closing. */
    public void stop() {
    }
}
