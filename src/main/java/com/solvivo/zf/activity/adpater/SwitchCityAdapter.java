/*
 * Lists city or province names, inflating a fresh switch_city_item row on every call instead of
 * reusing convertView, and fills its tv_name through StringUtils.viewText.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

public class SwitchCityAdapter extends BaseListAdapter<String> {
	public static final int CITY = 0;
	public static final int PROVINCE = 1;
	/**
	 * Defaults to CITY; only the three-argument constructor assigns another value such as
	 * PROVINCE.
	 */
	private int type = CITY;

	public SwitchCityAdapter(Context context, List<String> values) {
		super(context, values);
		type = CITY;
	}
	
	public SwitchCityAdapter(Context context, List<String> values,int type) {
		super(context, values);
		this.type = type;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = mInflater.inflate(R.layout.switch_city_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		StringUtils.viewText(tv_name, mValues.get(position));
		return view;
	}
}
