/*
 * Logs when the map finishes loading; it does nothing else, and the constructor keeps no reference
 * to the activity.
 */
package core.lib.customer.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;

/**
 * 地图加载完成：只记录日志，定位结果到达后地图才移动
 */
public class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    public MapLoadedCallback(BaiduLocationActivity activity) {
    }

    @Override
    public void onMapLoaded() {
        AppLog.info("BaiduLocationActivity", "onMapLoaded");
    }
}
