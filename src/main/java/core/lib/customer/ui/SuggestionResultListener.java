/*
 * Turns keyword suggestions into PoiInfo objects in the activity's searchPoiInfos and redraws the
 * list through initPoiInfoListView, the same call PoiSearchResultListener uses for nearby places.
 */
package core.lib.customer.ui;

import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;
import app.util.ToastUtil;

/**
 * Gets the keyword suggestions from KeywordTextWatcher and shows them as the search list. The old
 * list is cleared first, so a failed search shows an empty list.
 */
public class SuggestionResultListener implements OnGetSuggestionResultListener {
    private final BaiduLocationActivity activity;

    public SuggestionResultListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        AppLog.info("BaiduLocationActivity", "onGetSuggestionResult");
        // Cleared in place, so an adapter already holding this same list sees the change.
        activity.searchPoiInfos.clear();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                // Each suggestion becomes a PoiInfo so the shared list can show it: key becomes
                // name, district becomes area, pt becomes location, and PoiAddressAdapter measures
                // distance from that location.
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.name = info.key;
                poiInfo.address = info.address;
                poiInfo.city = info.city;
                poiInfo.area = info.district;
                poiInfo.location = info.pt;
                activity.searchPoiInfos.add(poiInfo);
            }
        } else {
            ToastUtil.showToast(activity, "未找到结果", Toast.LENGTH_LONG);
        }
        activity.initPoiInfoListView(activity.searchPoiInfos, false);
    }
}
