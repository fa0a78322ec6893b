// Stand-in for the Baidu map SDK (v3) start-up call: nothing to load, the stand-in map draws nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Empty in this stub; the Baidu SDK sets up its map engine in this call, before any map view
	 * is made.
	 */
	public static void initialize(Context context) {
	}
}
