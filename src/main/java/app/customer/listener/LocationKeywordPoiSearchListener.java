/*
 * Callbacks of an AMap PoiSearch for the location screen. A single-item lookup only shows a toast,
 * which names the district and business area on success. A list search refreshes the screen's list
 * through updatePoiList, passing false in both outcomes, and on success replaces activity.poiItems
 * with the result's own list.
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

/**
 * Gets keyword search results from LocationSearchTextWatcher. Unlike LocationPoiSearchListener, it
 * clears the old list before checking the result.
 */
public class LocationKeywordPoiSearchListener implements PoiSearch.OnPoiSearchListener {
    public final LocationActivity activity;

    public LocationKeywordPoiSearchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        AppLog.info("LocationActivity", "onPoiItemSearched ");
        // Success needs both the success code and a non-null item; anything else shows the
        // not-found toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && poiItem != null) {
            ToastUtil.showToast(activity, poiItem.getAdName() + ": " + poiItem.getBusinessArea(), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        AppLog.info("LocationActivity", "onPoiSearched ");
        // The old list is cleared first, so on failure updatePoiList gets an empty list, or null.
        if (activity.poiItems != null) {
            activity.poiItems.clear();
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {// 搜索poi的结果
            // On success the field points to the result's list instead of the cleared one.
            activity.poiItems = result.getPois();
            activity.updatePoiList(activity.poiItems, false);
        } else {
            ToastUtil.showToast(activity, "未找到结果", Toast.LENGTH_LONG);
            activity.updatePoiList(activity.poiItems, false);
        }
    }
}
