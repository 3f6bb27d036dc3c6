package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK (not served): told the answers of a GeoCoder, on the main
 * thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
