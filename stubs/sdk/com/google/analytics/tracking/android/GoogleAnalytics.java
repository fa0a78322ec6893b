// Stand-in for the Google Analytics v3 SDK: hands out trackers that send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * A new tracker comes back on every call, unlike Google Analytics v3, which reuses one tracker
	 * per tracking ID.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}

	public void setDefaultTracker(Tracker tracker) {
	}
}
