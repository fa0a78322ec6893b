// Stand-in for the Baidu search SDK address suggestion result; the stand-in search finds nothing.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public LatLng pt;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return null;
	}
}
