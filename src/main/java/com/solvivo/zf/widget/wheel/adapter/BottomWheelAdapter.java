/*
 * Serves a fixed array as wheel items, using each element's toString as its text and reporting a
 * stored maximum length.
 */
package com.solvivo.zf.widget.wheel.adapter;

public class BottomWheelAdapter<T> implements BottomWheelViewAdpter {

	// items
	private T[] items;

	private int length;
	
	/** The default length */
	public static final int DEFAULT_LENGTH = -1;

	public BottomWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}
	
	public BottomWheelAdapter(T[] items) {
		this.items = items;
	}

	/**
	 * An index below 0 or past the end yields null; with three items, getItem(3) returns null.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}
}
