/*
 * Drives keyword search on the location screen: every edit is copied into the activity's
 * defaultAddress, and a non-empty keyword with a known defaultCity sends a suggestion request
 * limited to that city. beforeTextChanged and onTextChanged do nothing; all work happens after the
 * edit.
 */
package core.lib.customer.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.ui.BaiduLocationActivity;

import app.util.AppLog;

/**
 * Asks for suggestions in the current city each time the keyword changes. Results go to
 * SuggestionResultListener.
 */
public class KeywordTextWatcher implements TextWatcher {
    private final BaiduLocationActivity activity;

    public KeywordTextWatcher(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text (also the reset when keyword mode opens) starts no search.
        activity.defaultAddress = s.toString();
        // defaultAddress is updated before this check, so clearing the text still leaves an empty
        // keyword behind.
        if (activity.defaultAddress.length() <= 0) {
            return;
        }
        AppLog.info("BaiduLocationActivity", "searchSuggestion():" + activity.defaultAddress + "," + activity.defaultCity);
        // The city comes from the location fix or the reverse geocode; without one nothing is asked.
        if (!TextUtils.isEmpty(activity.defaultCity)) {
            // A fresh CustomerLocation is made for every request, dropping whatever the previous
            // pick filled in; typing three letters, for example, makes three requests and three
            // new objects.
            activity.customerLocation = new CustomerLocation();
            activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                    .keyword(activity.defaultAddress)
                    .city(activity.defaultCity));
        } else {
            AppLog.info("BaiduLocationActivity", "keyword or cityName is null");
        }
    }
}
