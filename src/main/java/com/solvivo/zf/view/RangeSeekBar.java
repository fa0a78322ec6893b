/*
 * Declares only the listener type for a pair of range values and a plain ImageView constructor. It
 * draws and handles no input of its own.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Range bar of two values of type T; screens listen for its changes.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

	public interface OnRangeSeekBarChangeListener<T extends Number> {
		void rangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
	}

	public RangeSeekBar(Context context) {
		super(context);
	}
}
