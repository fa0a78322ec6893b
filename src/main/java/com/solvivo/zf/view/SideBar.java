/*
 * Draws each character of LETTERS in an equal row down the view. On every touch event it turns the
 * touch's y into a row, clamps that row, and asks the list's adapter for the position to select.
 * It first unwraps a WrapperListAdapter, which is how ListView wraps its adapter when header views
 * are added. Before layout, rows use mItemHeight, which also sets the requested height. Touches
 * move nothing until setListView has been called.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

/**
 * Letter index beside a list: touching a letter moves the list to the section the list's
 * SectionIndexer adapter gives for that letter. setSize sets the height the letters share.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mList;
	/**
	 * Row height in pixels used before layout and when measuring: 20dp by default, or setSize's
	 * share.
	 */
	private int mItemHeight;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#666666"));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (20 * getResources().getDisplayMetrics().density);
	}

	public void setListView(ListView list) {
		mList = list;
	}

	public void setSize(int height) {
		// Integer division over the 27 characters: setSize(540) gives 20 px per row, and any
		// height under 27 gives 0.
		mItemHeight = height / LETTERS.length;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An EXACTLY spec keeps the parent's height; otherwise the view asks for every row at
		// mItemHeight, capped by the spec.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize(mItemHeight * LETTERS.length, heightMeasureSpec));
		}
	}

	private int itemHeight() {
		return getHeight() > 0 ? getHeight() / LETTERS.length : mItemHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a view 540 px high has rows of 20 px, so y = 95 gives row 4, 'D'. Drags above
		// or below the view clamp to the first or last row.
		int index = (int) (event.getY() / itemHeight());
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (mList != null) {
			ListAdapter adapter = mList.getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
				if (position != -1) {
					// Adapter positions don't count header views, so their number is added. A
					// result of -1 from the indexer selects nothing.
					mList.setSelection(position + mList.getHeaderViewsCount());
				}
			}
		}
		// Consuming every event, including the down, keeps move events arriving, so dragging along
		// the bar keeps scrolling the list.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = itemHeight();
		mPaint.setTextSize(height * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.2f, mPaint);
		}
	}
}
