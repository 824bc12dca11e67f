package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (no device here). The fix is read from the
 * system property "baidu.location" ("lat,lng", default below); with an address wanted, province,
 * city and district come from the nearest place of the stand-ins' place list. Each start gives one
 * fix on the main thread until stop.
 */
public class LocationClient {
    public static final String DEFAULT_FIX = "39.9150,116.4040";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // One fix per start, where the real client repeats at the scan span set in its options.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    BDLocation location = fix();
                    for (BDAbstractLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation fix() {
        // No permission check is made and nothing is sensed; the real SDK reports an error type
        // without permission.
        String[] latLng = System.getProperty("baidu.location", DEFAULT_FIX).split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(latLng[0].trim());
        location.longitude = Double.parseDouble(latLng[1].trim());
        location.coorType = option.coorType;
        PoiInfo nearest = Places.nearest(new LatLng(location.latitude, location.longitude));
        if (option.isNeedAddress && nearest != null) {
            location.province = nearest.province;
            location.city = nearest.city;
            location.district = nearest.area;
        }
        return location;
    }
}
