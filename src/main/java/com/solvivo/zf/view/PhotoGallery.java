/*
 * Gallery that moves exactly one item per fling by turning the fling into a left or right D-pad
 * key press, and reports swipes and taps to an optional IPhotoGalleryListener.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PhotoGallery extends Gallery {

	/**
	 * 滑动和点击的回调
	 */
	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		this.mListener = listener;
	}

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	// 将滑动事件转换为左右按键,每次只移动一张
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings with a vertical travel of 5 px or less return true early, so they are consumed
		// without moving the selection or calling the listener.
		boolean RV = true;
		// y轴距离不大于5时不处理滑动
		if (Math.abs((e2.getY() - e1.getY())) <= 5) {
			return RV;
		}

		 
		// A swipe toward the right shows the previous item after calling cancelLogic; a swipe
		// toward the left shows the next one after calling handleLogic.
		if (e2.getX() > e1.getX()) {
			if (mListener != null) {
				mListener.cancelLogic();
			}
			// 从左边起始点开始滑动
			RV = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (e2.getX() < e1.getX()) {
			if (mListener != null) {
				mListener.handleLogic();
			}
			// 当从右边起始点开始滑动的时候
			// Make the selection move automatically
			RV = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else {
			RV = false;
		}

		return RV;
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mListener != null) {
			mListener.handleAnim();
		}

		return super.onSingleTapUp(e);
	}

	public interface IPhotoGalleryListener {
		public void handleLogic();

		public void cancelLogic();

		public void handleAnim();
	}
}
