/*
 * Reacts when a map move ends, feeding new centres into the reverse geocode that
 * GeoCodeResultListener handles; it reads keywordMode and addressSelected from the activity.
 */
package core.lib.customer.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;

/**
 * When the map settles, its centre is reverse geocoded (GeoCodeResultListener), except in keyword
 * mode and right after a list pick. addressSelected is cleared on every settle, so a pick skips
 * exactly one move.
 */
public class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    private final BaiduLocationActivity activity;

    public MapStatusChangeListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        AppLog.info("BaiduLocationActivity", "onMapStatusChangeFinish: keywordMode = " + activity.keywordMode + ", addressSelected = " + activity.addressSelected);
        if (!activity.keywordMode && !activity.addressSelected) {
            // The centre is stored first because GeoCodeResultListener later centres its nearby
            // search on lastLatLng.
            activity.lastLatLng = status.target;
            activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(activity.lastLatLng));
        }
        // The flag is cleared in keyword mode too, so a pick made there cannot suppress a move
        // after keyword mode ends.
        activity.addressSelected = false;
    }
}
