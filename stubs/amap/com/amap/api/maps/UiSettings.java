package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings.
 */
public class UiSettings {
    boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
