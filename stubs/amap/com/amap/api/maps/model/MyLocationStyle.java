package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle: how the location dot is drawn (the stand-in map draws
 * nothing, so the style is only kept).
 */
public class MyLocationStyle {
    long interval;
    boolean showMyLocation;
    int strokeColor, radiusFillColor, myLocationType;
    float anchorU, anchorV;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
