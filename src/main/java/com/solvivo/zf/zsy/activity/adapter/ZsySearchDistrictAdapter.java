/*
 * Lists strings from mValues in single TextView rows and shades the row whose full string equals
 * mRemark, a field of the base adapter. Each string is shown only up to its first comma. The base
 * adapter sets the highlight, and every bind recomputes the background, so recycled rows lose an
 * old highlight.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

public class ZsySearchDistrictAdapter extends BaseListAdapter<String> {

	public ZsySearchDistrictAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zsy_list_item_textview, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String model = mValues.get(position);
		if (!StringUtils.isNullOrEmpty(model)) {
			// Only the first comma-separated part is shown. For example, "Alpha,Beta" displays as
			// "Alpha", while a string with no comma shows whole.
			String str = model.split(",")[0];
			holder.tv_item.setText(str);
		}
		// The match uses the whole stored string, commas included, so mRemark must hold the same
		// full value as the list entry for the gray highlight to appear.
		if (!StringUtils.isNullOrEmpty(mRemark)) {
			if (mRemark.equals(model)) {
				holder.tv_item.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
			} else {
				holder.tv_item.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			}
		} else {
			holder.tv_item.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_item;
	}

}
