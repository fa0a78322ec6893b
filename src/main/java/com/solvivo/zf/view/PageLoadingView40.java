/*
 * The same spinning loading indicator, using the 40x40 drawable. The parent constructor picks that
 * drawable up through the override whenever XML sets no picture.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvivo.zf.R;

/**
 * The small (40x40) page loading indicator of the "more" rows.
 */
public class PageLoadingView40 extends PageLoadingView {
	public PageLoadingView40(Context context) {
		super(context);
	}

	public PageLoadingView40(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLoadingImage() {
		return R.drawable.page_loading_40x40;
	}
}
