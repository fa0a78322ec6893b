/*
 * ListView that tracks one touched row per gesture. A mostly horizontal drag cancels the list's
 * own handling and slides that row's content left, by up to the width of its last child. On
 * release the row snaps fully open or fully closed at the half-way point. Only one row stays open,
 * held in mOpenRow. Touching another row, or tapping anywhere, closes it first. A tap with no row
 * open reports the touched position plus one.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left under a horizontal swipe to show their last child (a delete
 * button laid out past the right edge). A tap on a closed row reports its row number counted
 * from 1; turnToNormal closes the open row.
 */
public class ScrollListview extends ListView {

	public interface OnScrollItemClickListener {
		void onScrollItemClick(int position);
	}

	private final int mTouchSlop;
	private OnScrollItemClickListener mListener;
	private View mOpenRow, mTouchRow;
	private int mTouchPosition;
	private float mDownX, mDownY;
	private boolean mSwiping;

	public ScrollListview(Context context) {
		this(context, null);
	}

	public ScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollItemClickListener(OnScrollItemClickListener listener) {
		mListener = listener;
	}

	/** Slides the open row back. */
	public void turnToNormal() {
		if (mOpenRow != null) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
	}

	private static int hiddenWidth(View row) {
		// Returns the width of the last child when the row is a group with at least two children,
		// and 0 otherwise, so such rows do not slide.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mSwiping = false;
			mTouchPosition = pointToPosition((int) x, (int) y);
			// The row view is found among the visible children by subtracting the first visible
			// position.
			mTouchRow = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				turnToNormal();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mDownX;
			if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
				mSwiping = true;
				// Sends a cancel to the list so that a press started by the down event is dropped.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				int max = hiddenWidth(mTouchRow);
				// An open row starts from fully open. For example, with a 150 px button, a 40 px
				// drag to the right gives a scroll of 110.
				int start = mTouchRow == mOpenRow ? max : 0;
				mTouchRow.scrollTo((int) Math.max(0, Math.min(max, start - dx)), 0);
				// Returning here keeps moves from the list, so it does not scroll vertically
				// during the slide.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				int max = hiddenWidth(mTouchRow);
				// The row opens past half its hidden width. With a 150 px button, a scroll of 80
				// opens it and 70 closes it.
				if (max > 0 && mTouchRow.getScrollX() > max / 2) {
					mTouchRow.scrollTo(max, 0);
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.scrollTo(0, 0);
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				mSwiping = false;
				return true;
			}
			// A tap stays within the touch slop on both axes.
			if (Math.abs(x - mDownX) < mTouchSlop && Math.abs(y - mDownY) < mTouchSlop) {
				if (mOpenRow != null) {
					turnToNormal();
				} else if (mListener != null && mTouchPosition != INVALID_POSITION) {
					// Reported as the position plus one, so list position 0 gives 1.
					mListener.onScrollItemClick(mTouchPosition + 1);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
