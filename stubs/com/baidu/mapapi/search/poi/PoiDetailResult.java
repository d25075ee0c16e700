// Stand-in for Baidu Map SDK's PoiDetailResult: a search result type the listener declares; never produced here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
