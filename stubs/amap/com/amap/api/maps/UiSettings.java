package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings.
 */
public class UiSettings {
    /**
     * Empty; the real one shows or hides the locate button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
