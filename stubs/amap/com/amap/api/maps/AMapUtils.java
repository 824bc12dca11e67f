package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's AMapUtils.
 */
public class AMapUtils {
    /** Straight-line distance in metres. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) Places.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
