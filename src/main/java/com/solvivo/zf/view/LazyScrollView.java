/*
 * Tells a listener after each scroll whether the view is at the bottom, at the top or in between.
 * getView must be called once the first child exists, because onScrollChanged does nothing while
 * either the listener or that child is unset.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it reaches the top or the bottom of its content
 * (getView picks the content: the first child), e.g. to load the next page of a waterfall.
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}

	private View mView;
	private OnScrollListener mListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getView() {
		mView = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null || mView == null) {
			return;
		}
		// Bottom means the visible window reaches the child's measured height. Bottom is checked
		// before top, so content shorter than the view reports bottom even at offset 0.
		if (t + getHeight() >= mView.getMeasuredHeight()) {
			mListener.onBottom();
		} else if (t == 0) {
			mListener.onTop();
		} else {
			mListener.onScroll();
		}
	}
}
