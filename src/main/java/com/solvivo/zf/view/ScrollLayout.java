/*
 * Lays its children out side by side, each exactly the layout's size, and shows one by scrolling
 * the layout horizontally to mCurScreen times the width. setToScreen jumps there at once.
 * switchToScreen starts a Scroller that computeScroll steps on each frame. With setChange(true), a
 * mostly horizontal drag is taken from the children and the layout follows the finger. On release,
 * the velocity or the nearer page picks where it settles, and the listener hears only when the
 * page changes.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages (children) side by side, one screen wide each. setToScreen jumps, switchToScreen
 * scrolls; with setChange(true) the user swipes between them and the listener hears which
 * page a swipe ended on.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScrollLayoutlistener {
		void getViewItem(int whichScreen);
	}

	/**
	 * Speed in pixels per second that a fling must pass to move one page, whatever the position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastMotionX, mDownX, mDownY;
	private boolean mChange;
	private OnScrollLayoutlistener mListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every page is measured at exactly the layout's own size.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at x = i * width. For example, with width 480, page 2 starts at 960.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while a scroll animation runs, so a relayout does not cut it short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int clamp(int whichScreen) {
		// Clamps to 0..count-1. With no children this gives 0.
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	public void setToScreen(int whichScreen) {
		mCurScreen = clamp(whichScreen);
		// Stops any running animation so that computeScroll does not move away from the jump.
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * getWidth(), 0);
	}

	public void switchToScreen(int whichScreen) {
		mCurScreen = clamp(whichScreen);
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels. For example, 480 px takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		// invalidate starts the draw passes that call computeScroll.
		invalidate();
	}

	public void setChange(boolean change) {
		mChange = change;
	}

	public void setListener(OnScrollLayoutlistener listener) {
		mListener = listener;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps frames coming until the Scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mChange) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Takes the gesture only when horizontal travel passes the touch slop and is larger
			// than vertical travel. Otherwise the children keep it.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				// Resets the last x so that onTouchEvent's first move does not jump by the slop.
				mLastMotionX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mChange) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Catches a page that is still settling from an earlier switch.
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Scroll is held between the first and last page. Moving the finger left raises
			// scrollX.
			int target = Math.max(0, Math.min(max, getScrollX() + (int) (mLastMotionX - x)));
			scrollTo(target, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int whichScreen;
			// A positive velocity is a swipe to the right, which goes back one page.
			// switchToScreen clamps the result at either end.
			if (velocityX > SNAP_VELOCITY) {
				whichScreen = mCurScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY) {
				whichScreen = mCurScreen + 1;
			} else {
				// Picks the nearest page by the view's centre. For example, width 480 and scrollX
				// 250 give (250 + 240) / 480 = 1.
				whichScreen = getWidth() == 0 ? mCurScreen : (getScrollX() + getWidth() / 2) / getWidth();
			}
			int old = mCurScreen;
			switchToScreen(whichScreen);
			// old is read before switchToScreen changes mCurScreen, so the listener only hears
			// about a real change of page.
			if (mCurScreen != old && mListener != null) {
				mListener.getViewItem(mCurScreen);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consumes every event while swiping is on.
		return true;
	}
}
