// Stand-in for the Google Analytics v3 log helper: writes to the Android log.
package com.google.analytics.tracking.android;

public class Log {
	public static void e(String msg) {
		android.util.Log.e("GAV3", msg);
	}
}
