package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiNearbySearchOption: centre and radius in metres.
 */
public class PoiNearbySearchOption {
    /**
     * There is no keyword here, so every listed place within the radius comes back; the SDK's
     * nearby search needs a keyword.
     */
    LatLng location;
    int radius = 1000;

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }
}
