/*
 * ScrollerProxy that forwards each call unchanged to an android.widget.Scroller.
 */
package com.solvivo.zf.photoview;

import android.content.Context;
import android.widget.Scroller;

/**
 * ScrollerProxy on android.widget.Scroller (no overscroll).
 */
public class PreGingerScroller extends ScrollerProxy {
	private final Scroller mScroller;

	public PreGingerScroller(Context context) {
		mScroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// Scroller has no overscroll, so overX and overY are dropped and the fling stops at its
		// bounds.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	@Override
	public void forceFinished(boolean finished) {
		mScroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		// The current position along the fling, read after computeScrollOffset has advanced it.
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return mScroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		// Reports true once the fling has come to rest or has been forced to finish.
		return mScroller.isFinished();
	}
}
