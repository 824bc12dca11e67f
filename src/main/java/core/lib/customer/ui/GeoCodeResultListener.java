/*
 * Handles reverse geocode replies for the location screen: on success it copies the address detail
 * into the activity's shared fields and starts a nearby place search around lastLatLng, whose
 * results PoiSearchResultListener shows; on failure it only shows a toast.
 */
package core.lib.customer.ui;

import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;
import app.util.ToastUtil;

/**
 * Takes the reverse geocode of lastLatLng, stores province, city and district on the activity,
 * then searches for places within 10 km of that point.
 */
public class GeoCodeResultListener implements OnGetGeoCoderResultListener {
    private final BaiduLocationActivity activity;

    public GeoCodeResultListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // addressComponent must be stored before the next three lines, which read province,
            // city and district from it; defaultCity later feeds KeywordTextWatcher's suggestion
            // search.
            activity.addressComponent = result.getAddressDetail();
            activity.defaultProvince = activity.addressComponent.province;
            activity.defaultCity = activity.addressComponent.city;
            activity.defaultDistrict = activity.addressComponent.district;
            AppLog.info("BaiduLocationActivity", "onGetReverseGeoCodeResult:" +
                    activity.defaultProvince + "," +
                    activity.defaultCity + "," +
                    activity.defaultDistrict);
            // A new CustomerLocation replaces the earlier one, so no field from a previous point
            // carries over.
            activity.customerLocation = new CustomerLocation();
            // The radius is in metres. Results go to PoiSearchResultListener.
            activity.poiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(activity.lastLatLng)
                    .radius(10000));
        } else {
            // Without a region no place search starts.
            ToastUtil.showToast(activity, "该位置范围内无信息", Toast.LENGTH_LONG);
        }
    }
}
