// Stand-in for the Baidu map SDK (v3) overlay base type that BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
