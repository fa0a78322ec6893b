/*
 * Shows a bitmap through a matrix built from two parts. mBaseMatrix fits and centres the bitmap in
 * the view, and mSuppMatrix holds the zoom and pan added on top of it. Their product is kept in
 * mDisplayMatrix and set as the image matrix after every change. setImageDrawable and onLayout
 * rebuild the fit. zoomTo caps the scale at mMaxZoom and then calls center, so the image leaves no
 * gap at an edge. The timed zoomTo repeats that same call from the handler.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap fitted to the view and lets callers zoom (up to mMaxZoom) and
 * pan it; mDisplayMatrix maps the bitmap into the view.
 */
public class ImageViewTouchBase extends ImageView {

	/** The bitmap on show, null while none is. */
	public static class DisplayedBitmap {
		/**
		 * Set only by setImageDrawable, and it stays null for any drawable that is not a
		 * BitmapDrawable.
		 */
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Starts as identity and only changes through zoomTo and panBy, so identity means fitted and
	 * unmoved.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	public final Matrix mDisplayMatrix = new Matrix();
	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	public float mMaxZoom = 3f;
	/** True while a bitmap is shown that can be zoomed. */
	public boolean scaleabled;
	/**
	 * Only stored and read back through setOriginal and isOriginal; nothing in this class acts on
	 * it.
	 */
	private boolean mOriginal;
	/**
	 * Scratch array for Matrix.getValues, reused so that getScale allocates nothing.
	 */
	private final float[] mValues = new float[9];
	private final Handler mHandler = new Handler();

	public ImageViewTouchBase(Context context) {
		super(context);
		// MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mBitmapDisplayed == null) {
			return; // called from the super constructor
		}
		mBitmapDisplayed.mBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		scaleabled = mBitmapDisplayed.mBitmap != null;
		// A new picture starts unzoomed, so the old zoom and pan are dropped before the new fit is
		// built.
		mSuppMatrix.reset();
		setBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on the view size, which is only known after layout.
		setBaseMatrix();
	}

	/** Fits the bitmap into the view, centred. */
	private void setBaseMatrix() {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		mBaseMatrix.reset();
		// Without a bitmap or a laid-out size, the base matrix stays identity.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Uses one scale for the tighter side. For example, a 400x300 bitmap in a 200x200 view
			// scales by min(0.5, 0.667) = 0.5. It is drawn at 200x150 and moved down 25 px to
			// centre it.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F, (getHeight() - bitmap.getHeight() * scale) / 2F);
		}
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// The base fit is applied first and the zoom second, so zoom centres and pans are in view
		// pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The zoom over the fitted size: 1 is fitted. */
	public float getScale() {
		// Reads only the x scale of the zoom matrix. That equals the zoom because the matrix only
		// gets uniform scales and translations.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		// Scales by the ratio that reaches the target. For example, going from 2 to 3 applies 1.5
		// about (centerX, centerY).
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	/** Zooms to scale over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float oldScale = getScale();
		// Linear change per millisecond. For example, going from 1 to 2 over 200 ms adds 0.005 per
		// ms.
		final float incrementPerMs = (scale - oldScale) / durationMs;
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			public void run() {
				// Elapsed time is capped at the duration, so the last step lands exactly on the
				// target and posting stops there.
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	public void zoomIn() {
		// Each step is 25 %, capped by zoomTo at mMaxZoom. For example, 2.8 goes to 3, not 3.5.
		zoomTo(getScale() * 1.25f, getWidth() / 2F, getHeight() / 2F);
	}

	public void zoomOut() {
		// Never goes below the fitted size. At 1.1 this gives max(1, 0.88) = 1.
		zoomTo(Math.max(1f, getScale() / 1.25f), getWidth() / 2F, getHeight() / 2F);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Centres a side that is smaller than the view, else closes a gap at its edge. */
	private void center() {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		// shift runs once per axis on the bitmap's current bounds in view pixels, and the result
		// is applied as one pan.
		panBy(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		// A side shorter than the view is centred. For example, a 100 px side starting at 20 in a
		// 300 px view moves by (300 - 100) / 2 - 20 = 80.
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	public boolean isOriginal() {
		return mOriginal;
	}

	public void setOriginal(boolean original) {
		mOriginal = original;
	}
}
