package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition: where the map looks.
 */
public final class CameraPosition {
    public final LatLng target;

    /**
     * Zoom, tilt and bearing are not kept, unlike the real class.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
    }
}
