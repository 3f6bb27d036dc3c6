package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK (not served): what lies at a point, by GeoCoder.
 */
public class ReverseGeoCodeResult {

    /** Parts of an address; city is null when it is not known. */
    public static class AddressComponent {
        public String city;
    }

    private final AddressComponent addressDetail = new AddressComponent();

    public ReverseGeoCodeResult(String city) {
        this.addressDetail.city = city;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
