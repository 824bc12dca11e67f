package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's RegeocodeQuery.
 */
public class RegeocodeQuery {
    final LatLonPoint point;

    /**
     * Radius and coordinate type are ignored here.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
