/*
 * ImageView that spins its picture about its centre, once a second and without end, between
 * startAnimation and stopAnimation. The constructor sets the default picture only when XML gave
 * none. Subclasses change that picture by overriding getLoadingImage.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.solvivo.zf.R;

/**
 * Page loading indicator: an image that turns while a page loads (startAnimation) until
 * stopAnimation.
 */
public class PageLoadingView extends ImageView {
	private final Animation mRotate;

	public PageLoadingView(Context context) {
		this(context, null);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getLoadingImage is overridable and called here, so a subclass's version runs during
		// construction.
		if (getDrawable() == null) {
			setImageResource(getLoadingImage());
		}
		mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotate.setDuration(1000);
		// INFINITE keeps repeating until stopAnimation clears the animation.
		mRotate.setRepeatCount(Animation.INFINITE);
		// Linear timing keeps the speed even across each repeat.
		mRotate.setInterpolator(new LinearInterpolator());
	}

	protected int getLoadingImage() {
		return R.drawable.page_loading;
	}

	public void startAnimation() {
		startAnimation(mRotate);
	}

	public void stopAnimation() {
		clearAnimation();
	}
}
