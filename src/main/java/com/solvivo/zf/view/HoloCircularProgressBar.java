/*
 * Draws a ring in three layers: a full background circle, an arc running clockwise from the top
 * over progress times 360 degrees, and optional extras. The extras are a tick across the ring at
 * the marker position and a round thumb at the arc's end. The constructor reads the stroke width,
 * both progress values, the colours and the visibility flags from XML attributes, then sets up
 * three paints. The setters store a value and invalidate, so onDraw repaints from the fields.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvivo.zf.R;

/**
 * Ring that fills clockwise from the top with the progress (0..1), with a marker line at the
 * marker progress and a thumb at the end of the filled arc.
 */
public class HoloCircularProgressBar extends View {
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArc = new RectF();
	private float mStrokeWidth;
	private float mProgress, mMarkerProgress;
	private boolean mThumbVisible, mMarkerVisible;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar);
		// The default stroke is 10 dp, turned into pixels with the screen density.
		mStrokeWidth = a.getDimension(R.styleable.HoloCircularProgressBar_stroke_width, 10 * getResources().getDisplayMetrics().density);
		mProgress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
		mMarkerProgress = a.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f);
		int progressColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.parseColor("#ff6600"));
		int backgroundColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.parseColor("#e0e0e0"));
		mThumbVisible = a.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true);
		mMarkerVisible = a.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);
		// The TypedArray must be recycled after reading, so every value is copied out before this
		// line.
		a.recycle();
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(backgroundColor);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(progressColor);
		// The thumb and the marker share the progress colour. This paint keeps the default fill
		// style, so the thumb is a solid dot and not a ring.
		mThumbPaint.setColor(progressColor);
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		// Clamped to 0..1. For example, 1.4 becomes 1 (a full ring) and -0.2 becomes 0.
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		// Stored as given. It only sets the tick's angle through cos and sin, so 1.25 lands at the
		// same place as 0.25.
		mMarkerProgress = markerProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius leaves a full stroke width inside the view edge, so the thumb, a circle of
		// radius mStrokeWidth, still fits. For example, a 200 px square with a 10 px stroke gives
		// radius 90.
		float radius = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mArc, 0, 360, false, mBackgroundPaint);
		// Canvas angles start at 3 o'clock, so -90 starts the arc at the top. Progress 0.25 sweeps
		// 90 degrees, ending at 3 o'clock.
		canvas.drawArc(mArc, -90, 360 * mProgress, false, mProgressPaint);
		if (mMarkerVisible) {
			// Uses the same angle frame as the arc. Marker 0.5 gives 90 degrees, which is the
			// bottom of the ring because y grows downward.
			double angle = Math.toRadians(360 * mMarkerProgress - 90);
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			// The tick spans one stroke width on each side of the ring's centre line.
			float inner = radius - mStrokeWidth, outer = radius + mStrokeWidth;
			canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, mThumbPaint);
		}
		if (mThumbVisible) {
			double angle = Math.toRadians(360 * mProgress - 90);
			// The thumb's centre sits on the ring at the end of the filled arc.
			canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), mStrokeWidth, mThumbPaint);
		}
	}
}
