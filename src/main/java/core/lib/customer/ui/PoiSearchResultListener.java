/*
 * Shows the nearby search result list on the location screen; both success and failure end by
 * redrawing the list from the activity's poiInfos.
 */
package core.lib.customer.ui;

import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;
import app.util.ToastUtil;

/**
 * Gets the nearby places that GeoCodeResultListener asks for and shows them, the first one
 * becoming the yards location.
 */
public class PoiSearchResultListener implements OnGetPoiSearchResultListener {
    private final BaiduLocationActivity activity;

    public PoiSearchResultListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        AppLog.info("BaiduLocationActivity", "onGetPoiResult");
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The activity's list is replaced by the result's own list, not merged, so places from
            // an earlier search vanish.
            activity.poiInfos = result.getAllPoi();
        } else {
            ToastUtil.showToast(activity, "未找到结果", Toast.LENGTH_LONG);
            // On failure the old places are cleared, so the redraw shows an empty list next to the
            // toast.
            activity.poiInfos.clear();
        }
        activity.initPoiInfoListView(activity.poiInfos, false);
    }
}
