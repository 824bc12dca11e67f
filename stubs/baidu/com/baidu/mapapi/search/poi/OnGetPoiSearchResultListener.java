package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (place lists only).
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
