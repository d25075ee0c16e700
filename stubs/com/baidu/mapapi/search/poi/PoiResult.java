// Stand-in for Baidu Map SDK's PoiResult: the points found by a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;

    // Null when nothing was found.
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
