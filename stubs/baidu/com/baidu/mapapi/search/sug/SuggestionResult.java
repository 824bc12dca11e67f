package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult: the suggested places.
 */
public class SuggestionResult extends SearchResult {
    List<SuggestionInfo> allSuggestions;

    public static class SuggestionInfo {
        public String key;
        public String address;
        public String city;
        public String district;
        public LatLng pt;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }
}
