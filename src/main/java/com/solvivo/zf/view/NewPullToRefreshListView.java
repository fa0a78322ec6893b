/*
 * Adds nothing to PullToRefreshListView. Both constructors pass straight through, so all of the
 * pull-to-refresh behaviour comes from the parent class.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name some screens use; all of it is PullToRefreshListView.
 */
public class NewPullToRefreshListView extends PullToRefreshListView {
	public NewPullToRefreshListView(Context context) {
		super(context);
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
