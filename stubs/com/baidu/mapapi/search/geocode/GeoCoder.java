package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK (not served): reverse geocoding. There is no Baidu search
 * server, so the city at a point comes from the device's own android.location.Geocoder (in
 * Chinese, as Baidu answers); it is null when the device knows none.
 */
public class GeoCoder {

    private final Context context;
    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GeoCoder newInstance(Context context) {
        return new GeoCoder(context);
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Looks up the city at location; the answer goes to the listener. */
    public void reverseGeoCode(final LatLng location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.latitude, location.longitude, 1);
                        if (found != null && !found.isEmpty()) {
                            city = found.get(0).getLocality() != null ? found.get(0).getLocality() : found.get(0).getAdminArea();
                        }
                    } catch (IOException e) {
                        // no geocoding service could be reached: the city stays unknown
                    }
                }
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(city);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
    }

    /** Stops telling the listener; answers still to come are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
