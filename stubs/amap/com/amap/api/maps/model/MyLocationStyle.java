package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle: how the location dot is drawn (the stand-in map draws
 * nothing, so the style is not kept).
 */
public class MyLocationStyle {

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }
}
