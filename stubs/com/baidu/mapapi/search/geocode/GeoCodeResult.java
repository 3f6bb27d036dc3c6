package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK (not served): the answer to an address search. The app asks
 * for none, so this stand-in never gives one.
 */
public class GeoCodeResult {
}
