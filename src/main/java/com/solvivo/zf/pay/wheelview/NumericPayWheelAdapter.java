/*
 * Wheel adapter that lists each integer from the minimum to the maximum, both included, as text.
 */
package com.solvivo.zf.pay.wheelview;

/**
 * Wheel adapter of the whole numbers from minValue to maxValue.
 */
public class NumericPayWheelAdapter implements PayWheelAdapter {
	private final int mMinValue, mMaxValue;

	public NumericPayWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	public String getItem(int index) {
		// An index outside the range gives null; for example, 2000..2010 has 11 items and index 3
		// is "2003".
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(mMinValue + index);
		}
		return null;
	}

	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	public int getMaximumLength() {
		// The width in characters of the longer end; for example, 1..100 gives 3.
		return Math.max(Integer.toString(mMaxValue).length(), Integer.toString(mMinValue).length());
	}
}
