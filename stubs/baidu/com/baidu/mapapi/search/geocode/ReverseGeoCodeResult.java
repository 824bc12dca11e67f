package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the region of a point.
 */
public class ReverseGeoCodeResult extends SearchResult {
    AddressComponent addressDetail;

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
