// Stand-in for the Google Analytics v3 tracker: sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void setStartSession(boolean start) {
	}

	public void sendView(String name) {
	}

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
