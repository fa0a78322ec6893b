/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the two loops
 * must stay in step. onMeasure gives each child at most the inner width and unbounded height, then
 * adds up the line heights. onLayout places each child at its measured size. RelativeLayout's own
 * layout rules are never applied to these children.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays its children (tags) out left to right, starting a new line where one no longer fits.
 */
public class ZsyCustomRelativeLayout extends RelativeLayout {
	public ZsyCustomRelativeLayout(Context context) {
		super(context);
	}

	public ZsyCustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST), spec);
			// The x > paddingLeft test keeps a child wider than a whole line on a line of its own
			// instead of leaving an empty line first. Example: with a width of 300, no padding and
			// children 120 px wide, the third child would end at 360, so it starts line two.
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			maxRight = Math.max(maxRight, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// With an UNSPECIFIED width the view reports its widest line plus right padding; otherwise
		// it takes the whole spec size.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxRight + getPaddingRight() : width;
		setMeasuredDimension(w, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
