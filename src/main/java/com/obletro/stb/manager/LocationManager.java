package com.obletro.stb.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.obletro.stb.utils.Logg;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 描述：定位管理类
 * Locates the device once at start (its last known position first, then the first fresh fix of
 * any enabled provider) and looks up the city and country of that position. Until then, or
 * without location permission, all three stay null.
 */
public class LocationManager {

    private static LocationManager instance;

    private Context context;
    private android.location.LocationManager locationManager;
    private BDLocation location;
    private String city;
    private String county;

    public static void init(Context context) {
        instance = new LocationManager(context);
    }

    public static LocationManager get() {
        return instance;
    }

    private LocationManager(Context context) {
        this.context = context;
        locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                onLocation(last);
            }
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logg.e("没有定位权限: " + e.getMessage());
        }
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location l) {
            // one fresh fix is enough
            locationManager.removeUpdates(this);
            onLocation(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void onLocation(Location l) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(l.getLatitude());
        bdLocation.setLongitude(l.getLongitude());
        location = bdLocation;
        geocode(l.getLatitude(), l.getLongitude());
    }

    /**
     * Looks up city and country on a background thread (the geocoder may go to the network) and
     * sets them on the main thread.
     */
    private void geocode(final double latitude, final double longitude) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        final Address address = list.get(0);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                city = address.getLocality();
                                county = address.getCountryName();
                                Logg.e("定位城市: " + city + ", " + county);
                            }
                        });
                    }
                } catch (IOException e) {
                    Logg.e("反地理编码失败: " + e.getMessage());
                }
            }
        }).start();
    }

    /** The located position, or null if not located yet. */
    public BDLocation getLocation() {
        return location;
    }

    /** 当前定位城市, or null. */
    public String getCity() {
        return city;
    }

    /** 当前定位国家, or null. */
    public String getCounty() {
        return county;
    }
}
