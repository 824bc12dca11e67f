package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map status. An
 * animation ends at once; its finish, like the loaded callback, is told on the main thread.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusChangeListener;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeFinish(MapStatus status);
    }

    /** One map type and no location dot here. */
    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /**
     * The callback is posted at once because this stub has no map to load; the SDK calls it only
     * after the map has finished loading.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * What the update leaves unset (a null target) keeps its current value.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.mapStatus;
        mapStatus = new MapStatus(status.target != null ? status.target : mapStatus.target, status.zoom);
        final MapStatus finished = mapStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusChangeListener.onMapStatusChangeFinish(finished);
            }
        });
    }
}
