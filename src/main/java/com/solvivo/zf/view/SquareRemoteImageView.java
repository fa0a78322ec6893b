/*
 * Measures as RemoteImageView would, passing the width spec for the height too, then forces the
 * height to equal the measured width.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RemoteImageView as high as it is wide (note picture grids).
 */
public class SquareRemoteImageView extends RemoteImageView {
	public SquareRemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
