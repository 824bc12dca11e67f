/*
 * Turns a reverse-geocode result for a fixed point into a nearby POI search for LocationActivity.
 * On success it copies province, city and district into the activity; defaultCity is what later
 * limits keyword searches to one city. It then starts an asynchronous search within 10 km of the
 * stored coordinates, and the results go to LocationPoiSearchListener. On failure it only shows a
 * toast.
 */
package app.customer.listener;

import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.ui.LocationActivity;

import app.util.AppLog;
import app.util.ToastUtil;

public class ReverseGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    public final LocationActivity activity;

    /**
     * These coordinates come from the constructor, not from the geocode result, so the POI search
     * centres on the point that was queried.
     */
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeListener(LocationActivity activity, double lat, double lon) {
        this.activity = activity;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            activity.regeocodeAddress = result.getRegeocodeAddress();
            activity.defaultProvince = activity.regeocodeAddress.getProvince();
            activity.defaultCity = activity.regeocodeAddress.getCity();
            activity.defaultDistrict = activity.regeocodeAddress.getDistrict();
            AppLog.info("LocationActivity", "onGetReverseGeoCodeResult:" +
                    activity.defaultProvince + "," +
                    activity.defaultCity + "," +
                    activity.defaultDistrict);
            AppLog.info("LocationActivity", "searchNearbyProcess():" + latitude + "," + longitude);
            try {
                activity.customerLocation = new CustomerLocation();
                // Both keyword and category are null, so only the circular bound set below, the
                // page size and the page number limit the search.
                PoiSearch.Query query = new PoiSearch.Query(null, null);
                query.setPageSize(activity.pageSize);
                query.setPageNum(activity.currentPage);
                PoiSearch search = new PoiSearch(activity, query);
                search.setOnPoiSearchListener(new LocationPoiSearchListener(activity));
                search.setQuery(query);
                // The radius is in metres, so 10000 gives a 10 km circle around the point.
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));
                // Exceptions here are caught and logged, and no toast is shown.
                search.searchPOIAsyn();
            } catch (Exception e) {
                AppLog.errorWithCause("LocationActivity", "searchNearbyProcess error.", e);
            }
        } else {
            ToastUtil.showToast(activity, "该位置范围内无信息", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // This listener makes no use of forward geocoding; the callback only logs the result code.
        AppLog.info("LocationActivity", "onGetReverseGeoCodeResult:" + rCode);
    }
}
