/*
 * Ties the start and stop of a frame animation to this ImageView's visibility. The
 * AnimationDrawable is captured once, when the view is built. Making the view visible starts it,
 * and any other visibility stops it. startAnimation and stopAnimation let callers toggle it
 * directly.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FrameImageView extends ImageView {

	private Context mContext = null;
	/**
	 * Field initializers run after the superclass constructor, so this captures the drawable
	 * already set from the view's attributes; a drawable set later is not picked up, a missing one
	 * leaves this null, and one that is not an AnimationDrawable fails the cast during
	 * construction.
	 */
	private AnimationDrawable animation = (AnimationDrawable) getDrawable();

	public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public FrameImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void setVisibility(int visibility) {
		if (animation != null && visibility == View.VISIBLE) {
			// The start is posted to the calling thread's looper, so it runs after
			// super.setVisibility below has applied the new visibility.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					animation.start();
				}
			});
		} else if (animation != null) {
			animation.stop();
		}
		super.setVisibility(visibility);
	}

	public void startAnimation() {
		// isVisible is the drawable's own visibility flag; the isRunning check keeps start and
		// stop from repeating an action already in effect.
		if (animation != null && animation.isVisible() && !animation.isRunning()) {
			animation.start();
		}
	}

	public void stopAnimation() {
		if (animation != null && animation.isVisible() && animation.isRunning()) {
			animation.stop();
		}
	}
}
