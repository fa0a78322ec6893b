// Stand-in for the Google Analytics v3 activity tracker (the code only declares a field of it).
package com.google.analytics.tracking.android;

public class EasyTracker {
}
