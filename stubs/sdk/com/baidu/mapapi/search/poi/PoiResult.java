// Stand-in for the Baidu search SDK place search result; the stand-in search finds nothing.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	public List<PoiInfo> getAllPoi() {
		return null;
	}
}
