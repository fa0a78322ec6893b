/*
 * Adapter for a list of city name strings: it reuses row views, shows each name in tv_data and
 * paints the selected row white and the others light grey.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;

import java.util.List;

/**
 * City list of the bank location picker (the cities of the chosen province), chosen row white.
 */
public class MyPayProvinceRightAdapter extends BaseListAdapter<String> {
	/**
	 * -1 means no row is chosen.
	 */
	private int selection = -1;

	public MyPayProvinceRightAdapter(Context context, List<String> values) {
		super(context, values);
	}

	/** Marks the chosen row; it shows once the list refreshes its rows. */
	public void set(int position) {
		selection = position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; otherwise the old view is
			// reused and overwritten.
			convertView = mInflater.inflate(R.layout.pay_pop_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_data)).setText(mValues.get(position));
		// The background is set on every call, because a reused view would otherwise keep the
		// colour of the row it showed before.
		convertView.setBackgroundColor(Color.parseColor(position == selection ? "#ffffff" : "#EEECED"));
		return convertView;
	}
}
