/*
 * Province list adapter that keeps ProvinceLeftAdapter's row views and paints the selected row
 * white and every other row light grey.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solvivo.zf.entity.ProvinceModel;

import java.util.List;

/**
 * Province list of the bank location picker: ProvinceLeftAdapter with the chosen row white.
 */
public class MyPayProvinceLeftAdapter extends ProvinceLeftAdapter {
	/**
	 * -1 means no row is chosen, so every row starts grey.
	 */
	private int selection = -1;

	public MyPayProvinceLeftAdapter(Context context, List<ProvinceModel> values) {
		super(context, values);
	}

	/** Marks the chosen row; it shows once the list refreshes its rows. */
	public void set(int position) {
		selection = position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = super.getItemView(convertView, position);
		// Both colours are set on every call, because a recycled row view keeps the background it
		// had last.
		view.setBackgroundColor(Color.parseColor(position == selection ? "#ffffff" : "#EEECED"));
		return view;
	}
}
