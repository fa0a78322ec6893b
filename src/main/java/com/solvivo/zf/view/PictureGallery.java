/*
 * Gallery without fading edges that advances exactly one item per fling, whatever the fling speed.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PictureGallery extends Gallery {

	public PictureGallery(Context context) {
		super(context);
	}

	public PictureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PictureGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setFadingEdgeLength(int length) {
		// The argument is ignored and 0 is always passed on, so no fading edge is drawn.
		super.setFadingEdgeLength(0);
	}

	@Override
	// 将滑动事件转换为左右按键,每次只移动一张
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean RV = true;
		// Unlike PhotoGallery there is no vertical-distance check, and a fling with no horizontal
		// travel moves to the next item.
		if (e2.getX() > e1.getX()) {
			// 从左边起始点开始滑动
			RV = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			// 当从右边起始点开始滑动的时候
			// Make the selection move automatically
			RV = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return RV;
	}

}
