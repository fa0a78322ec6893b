// Stand-in for the Baidu search SDK geocoding result; the stand-in finds nothing.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
