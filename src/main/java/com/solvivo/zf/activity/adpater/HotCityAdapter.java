/*
 * Each cell shows one city name string; a recycled cell is reused and only its text is reset.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;

import java.util.List;

/**
 * Grid cells of the hot / frequent cities on the city switch screen.
 */
public class HotCityAdapter extends BaseListAdapter<String> {

	public HotCityAdapter(Context context, List<String> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply the root layout's
			// parameters.
			convertView = mInflater.inflate(R.layout.item_hot_city_adapter, null);
		}
		((TextView) convertView.findViewById(R.id.tv_hot_city)).setText(mValues.get(position));
		return convertView;
	}
}
