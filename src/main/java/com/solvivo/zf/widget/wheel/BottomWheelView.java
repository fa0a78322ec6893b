/*
 * Keeps a current item index and a pixel offset. onDraw paints the neighbours of the current item
 * shifted by that offset, with the current item in black over a band. Drags reach doScroll through
 * the GestureDetector; flings and the settling animation reach it through the Scroller in
 * computeScroll. Each time the offset passes a whole item height, doScroll moves the current item
 * and keeps the remainder. When the finger lifts without a fling, or a fling ends, justify
 * animates the leftover offset onto the nearest item. finishScrolling then zeroes the offset and
 * reports the end of the scroll.
 */
package com.solvivo.zf.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.solvivo.zf.widget.wheel.adapter.BottomWheelViewAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items: drag or fling it and it settles on an item, which becomes the current
 * item; changing listeners hear each change of the current item, scrolling listeners the start
 * and end of a scroll. The other wheels of the app are built on this one.
 */
public class BottomWheelView extends View {
	/** Item text size in pixels. */
	public int TEXT_SIZE;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBandPaint = new Paint();
	private BottomWheelViewAdpter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	/** Scroll of the items in pixels; positive moves earlier items towards the centre. */
	private int mOffset;
	private final Scroller mScroller;
	private int mLastScrollY;
	/**
	 * mScrolling runs from the first drag or fling until finishScrolling, so each scroll gets one
	 * start and one finish callback. mJustifying tells computeScroll whether the Scroller run that
	 * just ended was the settle or a fling.
	 */
	private boolean mScrolling, mJustifying;
	private final GestureDetector mGesture;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public BottomWheelView(Context context) {
		this(context, null);
	}

	public BottomWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mBandPaint.setColor(Color.parseColor("#EEEEEE"));
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or settle so the finger takes over at the
				// current offset.
				mScroller.forceFinished(true);
				mJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous y minus the current one, so it is negated: a finger
				// moving down gives a positive delta, which brings earlier items towards the
				// centre.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling starts from 0 and computeScroll passes on only the change from
				// mLastScrollY, so that field must be reset here. The bounds are wide enough never
				// to stop a fling.
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(BottomWheelViewAdpter adapter) {
		mAdapter = adapter;
		int count = getItemsCount();
		// Keeps the current item inside the new adapter's range; an empty adapter leaves it at 0.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	protected int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	protected String getItemText(int index) {
		return mAdapter.getItem(index);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Makes index the current item; the change is not animated. */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps into range: with count 10, index -1 gives ((-1 % 10) + 10) % 10 = 9, and index
			// 12 gives 2.
			index = (index % count + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			mOffset = 0;
			notifyChanged(old, index);
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	protected void notifyChanged(int oldValue, int newValue) {
		// Iterates over a copy so a listener may add listeners while it is being called.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected int getItemHeight() {
		// Never returns 0, so doScroll's division is always defined. Example: 250 px high with 5
		// visible items gives 50; before layout it is twice the text size.
		return Math.max(1, getHeight() > 0 ? getHeight() / mVisibleItems : TEXT_SIZE * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(TEXT_SIZE);
		int width = 0;
		// Only the first 100 items are measured, which bounds the cost of measuring a long
		// adapter.
		for (int i = 0; i < Math.min(getItemsCount(), 100); i++) {
			String text = getItemText(i);
			if (text != null) {
				width = Math.max(width, (int) mPaint.measureText(text));
			}
		}
		setMeasuredDimension(resolveSize(width + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mVisibleItems * TEXT_SIZE * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, mBandPaint);
		int count = getItemsCount();
		mPaint.setTextSize(TEXT_SIZE);
		// Two rows past half the visible count are drawn so items sliding in with the offset
		// appear. With 5 visible, i runs from -4 to 4.
		int range = mVisibleItems / 2 + 2;
		for (int i = -range; i <= range; i++) {
			int index = mCurrentItem + i;
			if (mCyclic && count > 0) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = getItemText(index);
			if (text == null) {
				continue;
			}
			float y = center + i * itemHeight + mOffset;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Moving the baseline by half of ascent plus descent centres the text vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// Stops a scrolling parent from taking over the vertical drag once the gesture has started
		// here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// On ACTION_UP the detector returns true here only when onFling handled it. The fling's
		// own end then calls justify, so it isn't called twice.
		boolean flung = mGesture.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP;
		if (!flung && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta pixels; each item height passed changes the current item. */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mOffset += delta;
		// Java division truncates towards zero, so offsets of +120 and -120 with 50 px items both
		// pass two items.
		int passed = mOffset / itemHeight;
		int pos = mCurrentItem - passed;
		if (mCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			passed = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = mCurrentItem - count + 1;
			pos = count - 1;
		}
		// The remainder is worked out before setCurrentItem, which zeroes mOffset and tells the
		// changing listeners. It is restored right after. Example: current 5, offset 120, item
		// height 50 gives item 3 with 20 left.
		int offset = mOffset - passed * itemHeight;
		setCurrentItem(pos, false);
		mOffset = offset;
		if (!mCyclic) {
			// At the first or last item the offset may overshoot by at most one item height.
			if (mCurrentItem == 0 && mOffset > itemHeight) {
				mOffset = itemHeight;
			} else if (mCurrentItem == count - 1 && mOffset < -itemHeight) {
				mOffset = -itemHeight;
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			// The Scroller reports absolute positions, so only the change since the last frame is
			// scrolled.
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				if (mJustifying) {
					finishScrolling();
				} else {
					justify();
				}
			} else {
				// Requests the next frame while the fling or settle is still running.
				postInvalidateOnAnimation();
			}
		}
	}

	/** Settles on the item nearest the centre. */
	private void justify() {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int delta = -mOffset;
		// An offset past half an item snaps to the neighbour: with 50 px items an offset of 30
		// animates by +20 to 50, where doScroll makes the previous item current with offset 0. An
		// offset of 20 animates back to 0. Neither end is snapped past unless the wheel is cyclic.
		if (mOffset > itemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
			delta = itemHeight - mOffset;
		} else if (mOffset < -itemHeight / 2 && (mCyclic || mCurrentItem < count - 1)) {
			delta = -itemHeight - mOffset;
		}
		if (delta != 0) {
			mJustifying = true;
			mLastScrollY = 0;
			// Settles over 300 ms; computeScroll sees mJustifying and finishes when the run ends.
			mScroller.startScroll(0, 0, 0, delta, 300);
			invalidate();
		} else {
			// Nothing to move, so the scroll ends at once. If no scroll had started, no listener
			// is told.
			finishScrolling();
		}
	}

	private void startScrolling() {
		// Only the first drag or fling of a scroll notifies the listeners.
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		mOffset = 0;
		invalidate();
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
