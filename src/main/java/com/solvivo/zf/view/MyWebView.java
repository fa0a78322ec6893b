/*
 * WebView set up in its constructor to run JavaScript and to lay pages out on a wide viewport,
 * zoomed out to the screen width.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for news pages: scripts on, the page fitted to the screen width.
 */
public class MyWebView extends WebView {
	public MyWebView(Context context) {
		// Passing null attrs leads to the same settings as inflating from XML.
		this(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
