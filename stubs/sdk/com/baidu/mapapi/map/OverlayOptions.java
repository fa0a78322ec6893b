// Stand-in for the Baidu map SDK (v3) overlay options base type.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
