// Stand-in for Baidu Map SDK's PoiDetailSearchResult: a search result type the listener declares; never produced here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
