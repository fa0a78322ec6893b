/*
 * Wheel widget built on BottomWheelView. It takes a PayWheelAdapter by wrapping it in a
 * BottomWheelViewAdpter, and it draws an optional label just to the right of the centre item's
 * text. Each value change is forwarded to its own listeners, with this view as the source.
 * setLabel triggers a new measure and a redraw. The label adds width only when the layout does not
 * fix the width exactly.
 */
package com.solvivo.zf.pay.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solvivo.zf.widget.wheel.BottomWheelView;
import com.solvivo.zf.widget.wheel.adapter.BottomWheelViewAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the pay screens: BottomWheelView fed by a PayWheelAdapter, with a label (a unit
 * such as 年) after the centre item and listeners that get the PayWheelView.
 */
public class PayWheelView extends BottomWheelView {
	private String mLabel;
	/**
	 * notifyChanged calls the base class first and these listeners afterwards.
	 */
	private final List<OnPayWheelChangedListener> mPayListeners = new ArrayList<OnPayWheelChangedListener>();

	public PayWheelView(Context context) {
		super(context);
	}

	public PayWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final PayWheelAdapter adapter) {
		// Each call is forwarded to the wrapped adapter at the moment it is made, so the wheel
		// always reads the adapter's current values.
		setAdapter(new BottomWheelViewAdpter() {
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			public String getItem(int index) {
				return adapter.getItem(index);
			}

			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnPayWheelChangedListener listener) {
		mPayListeners.add(listener);
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		super.notifyChanged(oldValue, newValue);
		// A copy is iterated, so a listener that adds a listener during its callback does not
		// disturb the loop.
		for (OnPayWheelChangedListener listener : new ArrayList<OnPayWheelChangedListener>(mPayListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mLabel != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// Adds twice the label's text width to the measured width; resolveSize then keeps the
			// result within what the width spec allows.
			int width = getMeasuredWidth() + 2 * (int) mPaint.measureText(mLabel);
			setMeasuredDimension(resolveSize(width, widthMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLabel == null || getItemsCount() == 0) {
			return;
		}
		String current = getItemText(getCurrentItem());
		// The x position is half the view width, plus half the current item's text width, plus a
		// quarter of TEXT_SIZE. For example, with width 300, an item 40 px wide and TEXT_SIZE 24:
		// 150 + 20 + 6 = 176.
		float x = getWidth() / 2f + (current == null ? 0 : mPaint.measureText(current) / 2) + TEXT_SIZE / 4f;
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.LEFT);
		// The ascent is negative, so subtracting half of descent plus ascent from the middle puts
		// the baseline where the text is centred vertically.
		canvas.drawText(mLabel, x, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		// The paint's alignment is set back to CENTER after the label is drawn, while its colour
		// stays black.
		mPaint.setTextAlign(Paint.Align.CENTER);
	}
}
