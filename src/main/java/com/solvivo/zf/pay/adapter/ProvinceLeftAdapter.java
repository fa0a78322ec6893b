/*
 * List adapter that shows each ProvinceModel's provinceName in a row inflated from
 * pay_pop_list_item.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ProvinceModel;

import java.util.List;

public class ProvinceLeftAdapter extends BaseListAdapter<ProvinceModel> {

	public ProvinceLeftAdapter(Context context, List<ProvinceModel> values) {
		super(context, values);
	}
	
	@Override
	protected View getItemView(View convertView, int position) {
		// A new row is inflated on every call, and the passed convertView is not reused.
		convertView = mInflater.inflate(R.layout.pay_pop_list_item,null);
		TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
		tv_data.setText(mValues.get(position).provinceName);
		return convertView;
	}
}
