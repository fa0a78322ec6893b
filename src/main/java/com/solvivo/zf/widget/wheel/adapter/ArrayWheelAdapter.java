/*
 * Serves one TextView per array element with the element's toString text. It reuses a TextView
 * passed in as convertView and otherwise creates one. The array is never changed here, so
 * registering observers does nothing.
 */
package com.solvivo.zf.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a TextView with the element's text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context mContext;
	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, which WheelView turns into an empty item text.
		if (index < 0 || index >= mItems.length) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setText(mItems[index].toString());
		return view;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView instanceof TextView ? convertView : new TextView(mContext);
	}
}
