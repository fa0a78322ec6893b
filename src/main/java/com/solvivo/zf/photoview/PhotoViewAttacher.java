/*
 * Adds zoom and pan to an ImageView by switching it to matrix scaling and taking over its touch
 * and layout events. The matrix shown on screen is the base matrix, which fits the drawable
 * centred in the padded view, followed by the supplementary matrix, which collects the user's
 * pinch, double tap, drag and fling. Every touch goes both to a platform GestureDetector for taps
 * and to ScaleDragDetector for pinch, drag and fling. Every change ends in checkAndDisplayMatrix,
 * which brings the picture back within the view. update() must run again after the drawable
 * changes; a change in layout size calls it automatically.
 */
package com.solvivo.zf.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch and double tap zoom, drag and fling pan the zoomed picture,
 * a single tap on the picture reports where it hit (0..1 of its width and height). Call update()
 * after the drawable changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * These scales belong to the supplementary matrix and are relative to the fitted picture. 1 is
	 * fitted, a double tap switches between 1 and 1.75, and a pinch stops at 3 going up and at 0.5
	 * going down.
	 */
	private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;

	private final ImageView mImageView;
	/**
	 * mDrawMatrix is reused scratch space that getDrawMatrix rebuilds from the other two matrices
	 * on every call.
	 */
	private final Matrix mBaseMatrix = new Matrix(), mSuppMatrix = new Matrix(), mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * The fling that is running, if any; a FlingRunnable stops itself as soon as it is no longer
	 * this one.
	 */
	private FlingRunnable mFling;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		// The MATRIX scale type is required for setImageMatrix to take effect.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// The hit point is a fraction of the displayed picture. For example, a picture
					// shown from x 100 to 500 and tapped at x 300 gives 0.5.
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 1.75 the picture zooms to 1.75 around the tap, otherwise it goes back to
				// 1. For example, at 1.2 the factor is 1.75 / 1.2, and onScale's limits accept
				// both directions.
				float scale = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				onScale(scale / getScale(), e.getX(), e.getY());
				return true;
			}
		});
		// Before the first layout the sizes are 0, so the base matrix stays at identity until
		// onLayoutChange sees the new size and calls update again.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current drawable into the view again, unzoomed. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		// With no drawable, a zero intrinsic size or no room in the view, the base matrix stays at
		// identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// CENTER keeps the aspect ratio. For example, a 200×100 image in a 400×400 area is
			// scaled by 2 to 400×200 and placed 100 down from the top.
			mBaseMatrix.setRectToRect(src, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		// Clears any zoom and pan, so the picture shows fitted again.
		mSuppMatrix.reset();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user's zoom and pan after the fit, so they work in view pixels.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// The supplementary matrix only ever gets uniform scales and translations here, so its
		// MSCALE_X is the zoom level.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Mapping the drawable's bounds through the full matrix gives where the picture sits on
		// the view.
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/** Keeps the picture on the view: centred where smaller, edges closed where larger. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// Each axis is corrected against the full view size, then the result is shown.
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, mImageView.getWidth()), shift(rect.top, rect.bottom, mImageView.getHeight()));
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Returns the translation for one axis. A picture no larger than size is centred; a larger one
	 * is pulled so that no gap shows at either edge. With size 400: span 100..300 gives (400 −
	 * 200) / 2 − 100 = 0, span 50..650 gives −50, and span −300..300 gives 100.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// With no drawable the touch is not consumed, so the view handles it as usual.
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getParent() != null) {
				// Stops a parent view from intercepting the moves that follow while the picture is
				// being touched.
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mFling != null) {
				// A new touch stops a running fling at once, and clearing mFling also makes its
				// next frame return without moving.
				mFling.mScroller.forceFinished(true);
				mFling = null;
			}
		}
		// Both detectors see every event: the tap detector handles taps, and ScaleDragDetector
		// handles pinches, drags and flings.
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		// While fingers are down a pinch may go below 1 (down to 0.5); on release the zoom snaps
		// back to the fitted picture.
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
			mSuppMatrix.reset();
			checkAndDisplayMatrix();
		}
		// The event is always consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	public void onDrag(float dx, float dy) {
		// Drags are ignored during a pinch, so the two gestures do not both move the picture.
		if (!mScaleDragDetector.isScaling()) {
			mSuppMatrix.postTranslate(dx, dy);
			checkAndDisplayMatrix();
		}
	}

	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		mFling = new FlingRunnable(mImageView.getContext());
		// The velocities arrive already negated by ScaleDragDetector, in the same units as the
		// scroll position.
		mFling.fling(rect, mImageView.getWidth(), mImageView.getHeight(), (int) velocityX, (int) velocityY);
		// Runs the first frame on the next animation frame of the view.
		Compat.postOnAnimation(mImageView, mFling);
	}

	public void onScale(float scaleFactor, float focusX, float focusY) {
		float target = getScale() * scaleFactor;
		// The step is applied only if the result stays in range or the step moves back toward it.
		// Growing stops at 3 and shrinking stops at 0.5. For example, at 2.9 a factor of 1.1
		// (giving 3.19) is refused, while 0.9 is taken.
		if ((target <= MAX_SCALE || scaleFactor < 1f) && (target >= MIN_SCALE / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a change of size refits the picture; a move alone keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/** Pans the picture along a fling, frame by frame. */
	private class FlingRunnable implements Runnable {
		final ScrollerProxy mScroller;
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			// ScrollerProxy.getScroller chooses which ScrollerProxy implementation is used.
			mScroller = ScrollerProxy.getScroller(context);
		}

		void fling(RectF rect, int viewWidth, int viewHeight, int velocityX, int velocityY) {
			// The scroll position is the negated picture offset, so a left edge at −120 is
			// position 120.
			int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			// When the picture is wider than the view, the range is 0 up to the overflow;
			// otherwise the range is pinned to the start, so that axis does not move. For example,
			// a picture 900 wide in a 400 view gives 0..500.
			int maxX = rect.width() > viewWidth ? Math.round(rect.width() - viewWidth) : startX;
			int minX = rect.width() > viewWidth ? 0 : startX;
			int maxY = rect.height() > viewHeight ? Math.round(rect.height() - viewHeight) : startY;
			int minY = rect.height() > viewHeight ? 0 : startY;
			mCurrentX = startX;
			mCurrentY = startY;
			// The scroller is started unless both axes already sit at their maximum.
			if (startX != maxX || startY != maxY) {
				mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		public void run() {
			// Stops when this fling has been replaced (by a new fling, or cleared by a touch) or
			// when the scroller has finished.
			if (mFling != this || mScroller.isFinished() || !mScroller.computeScrollOffset()) {
				return;
			}
			int newX = mScroller.getCurrX(), newY = mScroller.getCurrY();
			// The picture moves opposite to the scroll position. For example, a position going
			// from 120 to 150 shifts the picture 30 px to the left.
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			checkAndDisplayMatrix();
			mCurrentX = newX;
			mCurrentY = newY;
			// Posts itself again, so that each animation frame advances the fling by one step.
			Compat.postOnAnimation(mImageView, this);
		}
	}

	/** GestureDetector on the platform's ScaleGestureDetector: pinch, drag and fling. */
	private static class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {
		private final ScaleGestureDetector mDetector;
		/**
		 * Both values are in pixels scaled for the screen, as ViewConfiguration gives them.
		 */
		private final float mTouchSlop, mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private float mLastX, mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			mDetector = new ScaleGestureDetector(context, this);
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		}

		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		public boolean isScaling() {
			// True while the platform detector is in the middle of a pinch.
			return mDetector.isInProgress();
		}

		public boolean onTouchEvent(MotionEvent ev) {
			mDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// The pointer that is going up is left out of the average, so the focus point does not
			// jump as it lifts.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float x = 0, y = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					x += ev.getX(i);
					y += ev.getY(i);
					count++;
				}
			}
			// The focus is the average of all fingers. count is at least 1, because a POINTER_UP
			// always leaves another finger down.
			x /= count;
			y /= count;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture gets a new velocity tracker, and dragging stays off until the
				// movement passes the slop.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mDragging = false;
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// The focus is reset when a finger is added or removed, so the jump in the average
				// is not taken as a drag.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX, dy = y - mLastY;
				if (!mDragging) {
					// For example, with a slop of 16 px, a 10 px move keeps waiting. Once the
					// distance from the last stored point reaches 16, dragging starts, and its
					// first delta includes that whole distance.
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mDragging) {
					mListener.onDrag(dx, dy);
					mLastX = x;
					mLastY = y;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Computes the velocity in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
						// The velocity is negated because the fling drives the scroll position,
						// which moves opposite to the finger.
						mListener.onFling(mLastX, mLastY, -vx, -vy);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Reached on UP through the fall through as well as on CANCEL, so the tracker is
				// always recycled at the end of a gesture.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}

		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// A NaN or infinite factor is skipped, because it would break the matrix.
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true lets the detector go on reporting this pinch.
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
