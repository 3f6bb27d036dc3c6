package com.obletro.stb.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Location for the older screens (MyApplication.bdLocationManager): the position comes from the
 * app's LocationManager; the city at a point is looked up by Baidu's reverse geocoding and told
 * to the callback when one is found.
 */
public class BaiduLocationManager {

    /** Told what a geocoding search found. */
    public interface OnBaiduMapCallback {
        void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);

        void onGetGeoCodeResult(GeoCodeResult result);
    }

    private final Context context;
    private OnBaiduMapCallback callback;
    private GeoCoder geoCoder;

    public BaiduLocationManager(Context context) {
        this.context = context;
    }

    /** The located position, or null if not located yet. */
    public BDLocation getLocation() {
        return LocationManager.get().getLocation();
    }

    public void setOnBaiduMapCallback(OnBaiduMapCallback callback) {
        this.callback = callback;
    }

    /** Looks up the city at latLng; a point with no known city tells the callback nothing. */
    public void searchCityByLatLng(LatLng latLng) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance(context);
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (callback != null) {
                        callback.onGetGeoCodeResult(result);
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    if (callback != null && result != null && result.getAddressDetail() != null
                            && result.getAddressDetail().city != null) {
                        callback.onGetReverseGeoCodeResult(result);
                    }
                }
            });
        }
        geoCoder.reverseGeoCode(latLng);
    }

    /** A screen that asked is closing: searches still under way tell no one. */
    public void stop() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }
}
