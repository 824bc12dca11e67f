package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's PoiSearch: searches the stand-in's place list by keyword, city and bound
 * (nearest first), one page at a time, answering asynchronously on the main thread.
 */
public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unlike the real search, which queries AMap's servers, results come only from the
            // short list in Places, so most keywords find nothing.
            List<PoiItem> found = Places.search(query.keyword, query.city,
                    bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
            // pages are numbered from 1
            int from = Math.min(found.size(), Math.max(query.pageNum - 1, 0) * query.pageSize);
            int to = Math.min(found.size(), from + query.pageSize);
            listener.onPoiSearched(new PoiResult(query, new ArrayList<>(found.subList(from, to))), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String keyword, String ctgr) {
            this(keyword, ctgr, null);
        }

        /**
         * The category argument ctgr is ignored; the real query also filters by it.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
