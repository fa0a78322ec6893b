/*
 * Adds nothing to PullToRefreshListView; both constructors only pass the context and attributes
 * up.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name some screens use; all of it is PullToRefreshListView.
 */
public class ZsyPullToRefreshListView extends PullToRefreshListView {
	public ZsyPullToRefreshListView(Context context) {
		super(context);
	}

	public ZsyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
