/*
 * Turns each edit of LocationActivity's search box into an asynchronous AMap keyword POI search.
 * afterTextChanged copies the text into activity.defaultAddress. It then builds a query limited to
 * activity.defaultCity with the activity's pageSize and currentPage, and replaces customerLocation
 * with a new empty object before the search starts.
 */
package app.customer.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amap.api.services.poisearch.PoiSearch;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.ui.LocationActivity;

import app.util.AppLog;

/**
 * Starts a keyword POI search in the current city each time the text changes. Results go to
 * LocationKeywordPoiSearchListener.
 */
public class LocationSearchTextWatcher implements TextWatcher {
    public final LocationActivity activity;

    public LocationSearchTextWatcher(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // defaultAddress is updated even when the box is cleared. An empty keyword is therefore
        // kept, and no search is sent.
        activity.defaultAddress = s.toString();
        if (activity.defaultAddress.length() <= 0) {
            return;
        }
        AppLog.info("LocationActivity", "searchSuggestion():" + activity.defaultAddress + "," + activity.defaultCity);
        // The keyword can no longer be empty here, so this check only matters for defaultCity.
        // While no city is known, the edit is only logged as a warning.
        if (!TextUtils.isEmpty(activity.defaultAddress) && !TextUtils.isEmpty(activity.defaultCity)) {
            try {
                activity.customerLocation = new CustomerLocation();
                PoiSearch.Query query = new PoiSearch.Query(activity.defaultAddress, "", activity.defaultCity);
                query.setPageSize(activity.pageSize);
                query.setPageNum(activity.currentPage);
                PoiSearch search = new PoiSearch(activity, query);
                search.setOnPoiSearchListener(new LocationKeywordPoiSearchListener(activity));
                search.setQuery(query);
                // Any exception while building or starting the search is caught and logged; the
                // user gets no message.
                search.searchPOIAsyn();
            } catch (Exception e) {
                AppLog.errorWithCause("LocationActivity", "searchSuggestion error.", e);
            }
        } else {
            AppLog.warn("LocationActivity", "keyword or cityName is null");
        }
    }
}
