/*
 * Receives AMap POI search results for LocationActivity. After a successful list search it stores
 * the POIs in activity.poiItems and refreshes the list through updatePoiList. After a failed one
 * it shows a toast, empties the current list in place and still refreshes, so old results are not
 * left on screen. A single-item lookup only shows a toast, with either the item's district and
 * business area or a not-found message.
 */
package app.customer.listener;

import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selrilia.customer.ui.LocationActivity;

import app.util.AppLog;
import app.util.ToastUtil;

public class LocationPoiSearchListener implements PoiSearch.OnPoiSearchListener {
    public final LocationActivity activity;

    public LocationPoiSearchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        AppLog.info("LocationActivity", "onPoiItemSearched ");
        if (rCode == AMapException.CODE_AMAP_SUCCESS && poiItem != null) {
            ToastUtil.showToast(activity, poiItem.getAdName() + ": " + poiItem.getBusinessArea(), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        AppLog.info("LocationActivity", "onPoiSearched ");
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {// 搜索poi的结果
            activity.poiItems = result.getPois();
            activity.updatePoiList(activity.poiItems, false);
        } else {
            ToastUtil.showToast(activity, "未找到结果", Toast.LENGTH_LONG);
            // poiItems may be null at this point; then null itself is passed to updatePoiList.
            if (activity.poiItems != null) {
                activity.poiItems.clear();
            }
            activity.updatePoiList(activity.poiItems, false);
        }
    }
}
