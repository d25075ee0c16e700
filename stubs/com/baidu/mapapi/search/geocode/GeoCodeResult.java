// Stand-in for Baidu Map SDK's GeoCodeResult: the point found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    @Override
    public String toString() {
        return "GeoCodeResult{error=" + error + "}";
    }
}
