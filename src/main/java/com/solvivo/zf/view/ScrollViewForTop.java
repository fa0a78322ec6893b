/*
 * ScrollView that passes every new vertical scroll offset to its Context when that Context
 * implements Callbacks. Otherwise it behaves as a plain ScrollView.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to its screen when the screen implements
 * Callbacks (e.g. to pin a bar once the title scrolls away).
 */
public class ScrollViewForTop extends ScrollView {

	public interface Callbacks {
		void onScrollChanged(int scrollY);
	}

	public ScrollViewForTop(Context context) {
		super(context);
	}

	public ScrollViewForTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Checked on each change, so a Context that implements Callbacks is told without any
		// registration. A context that only wraps such a Context does not match.
		if (getContext() instanceof Callbacks) {
			((Callbacks) getContext()).onScrollChanged(t);
		}
	}
}
